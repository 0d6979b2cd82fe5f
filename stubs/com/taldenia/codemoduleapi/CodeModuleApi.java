/* Stand-in for the disc's script engine: the interface of a code module that the engine inits and terminates. */
package com.taldenia.codemoduleapi;

public interface CodeModuleApi
{
	void init(TelnoLinApi scriptApi, CodeModuleManagerApi cmManagerApi);

	void terminate();
}
