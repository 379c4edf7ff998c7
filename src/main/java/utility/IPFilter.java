/*
 * Checks that a string is a dotted IPv4 address and returns it rebuilt; on failure it returns null
 * and keeps the reason in strErrMsg, which each call clears first.
 */
package utility;

public class IPFilter{
	private String strErrMsg = null;

	public IPFilter(){}

	public String getErrMsg(){
		return strErrMsg;
	}

	//returns the normalised dotted-quad IPv4 address, or null with strErrMsg set.
	public String isValidIPFormat(String strIPAddr, boolean bolStrict){
		strErrMsg = null;
		if(strIPAddr == null || strIPAddr.trim().length() == 0){
			strErrMsg = "IP address can't be empty.";
			return null;
		}
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
		// rejected.
		String[] astrOctet = strIPAddr.trim().split("\\.", -1);
		if(astrOctet.length != 4){
			strErrMsg = "Invalid IP address "+strIPAddr+". It must have 4 numbers separated by '.' (e.g. 192.168.0.1).";
			return null;
		}
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < 4; ++i){
			if(!astrOctet[i].matches("\\d{1,3}") || Integer.parseInt(astrOctet[i]) > 255){
				strErrMsg = "Invalid IP address "+strIPAddr+". Each part must be a number from 0 to 255.";
				return null;
			}
			if(i > 0)
				strBuf.append(".");
			strBuf.append(Integer.parseInt(astrOctet[i]));
		}
		return strBuf.toString();
	}
}
