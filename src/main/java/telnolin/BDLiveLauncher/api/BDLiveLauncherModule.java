package telnolin.BDLiveLauncher.api;

import com.taldenia.codemoduleapi.CodeModuleApi;

/**
 * A code module that hands out the launcher API.
 */
public interface BDLiveLauncherModule extends CodeModuleApi
{
	BDLiveLauncherApi getBDLiveLauncherApi();
}
