/*
 * Static helpers for disc facts: the organisation id recorded at init, the current disc id, player
 * status registers, and the subtitle language as a three-letter code. The language table maps some
 * codes to replacements.
 */
package telnolin.BDLiveLauncher;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;

public class DiscInfo
{
	/**
	 * Stays empty until setOrgId is called.
	 */
	private static String orgId = "";
	// pairs of language code -> replacement language code
	private static String[] languageMap = new String[] {
		"ang", "eng",
		"cpe", "eng",
		"enm", "eng",
		"cpf", "fra",
		"fre", "fra",
		"frm", "fra",
		"fro", "fra",
		"ger", "deu",
		"gem", "deu",
		"gmh", "deu",
		"goh", "deu",
		"nds", "deu",
		"esl", "spa",
		"nla", "nld",
		"dum", "nld",
		"dut", "nld",
		"chi", "zho",
		"grc", "ell",
		"gre", "ell",
		"nno", "nor",
		"nob", "nor",
		"cpp", "por",
		"sve", "swe",
		"ota", "tur",
		"cze", "ces"
	};
		
	private DiscInfo()
	{
		
	}
	
	/**
	 * Returns the mapped three-letter replacement. A code not in the table is returned unchanged.
	 * The loop bound keeps i+1 inside the array.
	 */
	public static String toReplacementCode(String code)
	{
		// Steps through the pairs by 2. For example, "fre" found at index 8 returns index 9,
		// "fra".
		for (int i = 0; i < languageMap.length-1; i += 2)
		{
			if (languageMap[i].equals(code))
			{
				return languageMap[i+1];
			}
		}
		return code;
	}
	
	public static void setOrgId(String orgId)
	{
		DiscInfo.orgId = orgId;
	}
	
	public static String getOrgId()
	{
		return orgId;
	}
	
	public static String getDiscId()
	{
		return DiscManager.getDiscManager().getCurrentDisc().getId();
	}
	
	public static int readRegister(int register)
	{
		return RegisterAccess.getInstance().getPSR(register);
	}
	
	public static String intToString(int value)
	{
		StringBuffer s = new StringBuffer();
		
		// Takes bits 23-16, 15-8 and 7-0 as three characters, highest first, and ignores the top
		// byte. For example, 0x656E67 gives "eng".
		char c1 = (char)((value >> 16) & 0xff);
		char c2 = (char)((value >> 8) & 0xff);
		char c3 = (char)(value & 0xff);
		
		s.append(c1);
		s.append(c2);
		s.append(c3);
		
		return s.toString();
	}
	
	public static String getSubtitleLanguageCode()
	{
		// Reads player status register 17 and packs its low three bytes into the code.
		return intToString(readRegister(17));
	}
	
}
