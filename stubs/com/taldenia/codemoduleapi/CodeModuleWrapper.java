/* Stand-in for the disc's script engine: the interface of a code module's wrapper that the engine loads. */
package com.taldenia.codemoduleapi;

public interface CodeModuleWrapper
{
	boolean validate(String version);

	String getName();

	boolean init(TelnoLinApi telnoLinApi, CodeModuleApi codeModuleApi);

	CodeModuleApi getCodeModule();

	Object executeFunction(int functionID);
}
