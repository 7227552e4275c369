/*
 * Holds the game's fixed English screen text as static string arrays, one display line per
 * element, with empty strings giving blank lines. The class is abstract and extends GameScreen, so
 * a concrete screen subclass gets these tables along with its screen behaviour. Several arrays are
 * read by index with codes used elsewhere: infractionNames by the codes Shooter passes to
 * callInfraction, statHeaders by the stat numbers, and the three 30-entry team arrays by one
 * shared team index.
 */
package unnamed;

public abstract class ScreenTexts extends GameScreen
{	
	public static final String copyrightLines[] = 
	{
		"Copyright 2004 by",
		"Sample Publisher Ltd",
		"",
		"Developed by",
		"Sample Studio",
		"www.studio.example",
		"",
		"Graphics by",
		"Alex Sample",
		"",
		"Producer",
		"Chris Example",
		"",
		"v.1.20"
	
	};
	/**
	 * controlsHelp and controlsHelpAlt describe two key layouts for the same actions. Here left
	 * and right each take a column of three keys. In controlsHelpAlt each straight direction has
	 * its own key and the remaining four keys move diagonally. The lines after the empty string
	 * explain the two on-screen bars.
	 */
	public static final String controlsHelp[] = 
	{
		"Controls:",
		"use [1], [4] and [7]",
		"for moving left,",
		"use [3], [6] and [9]",
		"for moving right,",
		"press [2] and [8]",
		"for moving up and down,",
		"press [0] to pass,",
		"[5] to shoot or tackle,",
		"[#] to do a body check,",
		"[*] to change the active",
		"player or player for pass",
		"and the right soft-button",
		"for pause and exit.",
		"",
		"In the lower right is",
		"the speed bar and in the",
		"lower left your percentage",
		"to score a goal."
	};
	public static final String controlsHelpAlt[] = 
	{
		"Controls:",
		"use [1] for moving up,",
		"[6] for moving down,",
		"[3] for moving left,",
		"[8] for moving right,",
		"[2], [4], [7] and [9]",
		"for moving diagonally,",
		"press [0] to pass,",
		"[5] to shoot or tackle,",
		"[#] to do a body check,",
		"[*] to change the active",
		"player or player for pass",
		"and the right soft-button",
		"for pause and exit.",
		"",
		"In the lower right is",
		"the speed bar and in the",
		"lower left your percentage",
		"to score a goal."	};
	
	public static final String[] nextMatchLabel =
	{
		"Next",
		"Match"
	};
	
	public static final String[] quickMatchMenu = 
	{
		"Quick Match",
		"Set Up"
	};
	public static final String[] seasonMatchMenu = 
	{
		"Season Match",
		"Set Up"
	};
	
	public static final String[] playoffsMatchMenu = 
	{
		"Playoffs Match",
		"Set Up"
	};

	/**
	 * Indices 1 to 3 match the second argument passed to recordStat by Shooter.
	 */
	public static final String statHeaders[] = 
	{
		"GOALS",
		"TIME",
		"SHOTS",
		"PASSES",
		"PENALTY TIME"
	};
	/**
	 * Index 0, 1 and 2 are the codes Shooter.update passes to callInfraction for a two-line pass,
	 * icing and offside.
	 */
	public static final String infractionNames[] = 
	{
		"2 Line Pass",
		"Icing",
		"Offside"
	};
	public static final String firstPhaseText[] = 
	{
		"First phase",
		"of the season"
	};
	public static final String secondPhaseText[] = 
	{
		"Second phase",
		"of the season"
	};
	public static final String thirdPhaseText[] = 
	{
		"Third phase",
		"of the season"
	};
	public static final String resetStatsText[] = 
	{
		"Reset all team",
		"statistics?",
		"Press [3] to reset"
	};
	public static final String shotHelp[] = 
	{
		"Choose side",
		"and distance",
		"of the shot"
	}; 
	/**
	 * The five entries equal the first five of teamNamesLong in the same order, so an index below
	 * 5 names the same team in both arrays.
	 */
	public static final String teamNames[] = 
	{
		"Canada",
		"Sweden",
		"Czech Rep.",
		"Finland",
		"Slovakia"
	};
	/**
	 * teamNamesLong, teamCodesLower and teamCodes each have 30 entries in the same country order,
	 * so one index gives a matching display name, lowercase key and three-letter code.
	 */
	public static final String teamNamesLong[] = 
	{
		"Canada",
		"Sweden",
		"Czech Rep.",
		"Finland",
		"Slovakia",
		"Russia",
		"USA",
		"Germany",
		"Switzerland",
		"Latvia",
		"Ukraine",
		"Austria",
		"Belarus",
		"Denmark",
		"Japan",
		"Italy",
		"France",
		"Poland",
		"Norway",
		"Kazakhstan",
		"Hungary",
		"Gr. Britain",
		"Estonia",
		"Romania",
		"China",
		"Spain",
		"Ireland",
		"Korea",
		"Indonesia",
		"Holland"
	};
	/**
	 * Lowercase names with spaces and punctuation dropped and abbreviations spelled out, e.g.
	 * "Czech Rep." pairs with "czechrepublic" and "Gr. Britain" with "greatbritain".
	 */
	public static final String teamCodesLower[] = 
	{
		"canada",
		"sweden",
		"czechrepublic",
		"finland",
		"slovakia",
		"russia",
		"usa",
		"germany",
		"switzerland",
		"latvia",
		"ukraine",
		"austria",
		"belarus",
		"denmark",
		"japan",
		"italy",
		"france",
		"poland",
		"norway",
		"kazakhstan",
		"hungary",
		"greatbritain",
		"estonia",
		"romania",
		"china",
		"spain",
		"ireland",
		"korea",
		"indonesia",
		"holland"
	};
	public static final String teamCodes[] = 
	{
		"CAN",
		"SWE",
		"CZE",
		"FIN",
		"SVK",
		"RUS",
		"USA",
		"GER",
		"SUI",
		"LAT",
		"UKR",
		"AUT",
		"BLR",
		"DEN",
		"JPN",
		"ITA",
		"FRA",
		"POL",
		"NOR",
		"KAZ",
		"HUN",
		"GBR",
		"EST",
		"ROM",
		"CHN",
		"ESP",
		"IRL",
		"KOR",
		"INA",
		"NED"
	};
	
	public static final String playerOutText[] =
	{
		"Player ",
		"is out for 2:00"
	};
	/**
	 * Two help pages, indexed by page first; the second page begins with an empty line.
	 */
	public static final String tableHelp[][] = 
	{
		{
			"Play twice",
			"against each team.",
			"In the complete table",
			"improve your position",
			"by playing against the",
			"three teams above",
			"and below once."
		},
		{
			"",
			"To make it to",
			"the playoffs you",
			"need to make it",
			"to the top eight."
		}
	};
	public static final String playoffHelp[] = 
	{
		"Play against",
		"the three teams",
		"above and below once"
	};
	public static final String playoffRules[] =
	{
		"",
		"Win all games in",
		"your division to",
		"make it to the finals.",
		"Loose one game and",
		"you are out."
	};
	public static final String playoffWarning[] = 
	{
		"Current Playoffs",
		"will be lost!",
		" ",
		"Are you sure?"
	};
	/**
	 * Four labels in playoff order, from the first match to the final.
	 */
	public static final String playoffMatchNames[] = 
	{
		"Match 1",
		"Match 2",
		"Semi-Finals",
		"Final"
	};
	public static final String seasonWarning[] = 
	{
		"Current Season",
		"will be lost!",
		" ",
		"Are you sure?"
	};
	/**
	 * The last line ends at "on place", so the finishing position is shown after this text.
	 */
	public static final String seasonEndText[] = 
	{
		"You have finished",
		"the Season",
		"on place"
	};
	
	public static final String quitWarning[] = 
	{
		"Are you sure?",
		"You will lose",
		"the game data",
		"for this match."
	};
	
	
	
	public ScreenTexts()
	{
		super();
	}

}
