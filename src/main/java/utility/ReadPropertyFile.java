package utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadPropertyFile{
	private Properties propFile = new Properties();

	public ReadPropertyFile(){}

	//a relative path is looked up from the folder of the compiled classes (target/classes or WEB-INF/classes),
	//then from the JVM working directory.
	public void loadPropertyFile(String strPath) throws IOException{
		if(strPath == null)
			throw new IOException("Property file name is null.");
		File fProp = new File(strPath);
		if(!fProp.isAbsolute()){
			try{
				File fClassDir = new File(ReadPropertyFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				File fTemp = new File(fClassDir, strPath);
				if(fTemp.isFile())
					fProp = fTemp;
			}catch(Exception e){}//not a folder (jar, unpacked war) - use the path as given.
		}
		try(InputStream in = new FileInputStream(fProp)){
			propFile.load(in);
		}
	}

	public String getProperty(String strKey){
		return propFile.getProperty(strKey);
	}
}
