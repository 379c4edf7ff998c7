/*
 * Holds an error message that nothing in the class assigns, so the getter returns null.
 */
package ixlario.utility;

public class GenericJava{
	private String strErrMsg = null;
	
	public String getErrMsg(){
		return strErrMsg;
	}
}
