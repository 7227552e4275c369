/*
 * Integer trigonometry in whole degrees, scaled by 1000, from a 91-entry quarter-wave sine table.
 * sin and cos fold angles 0..360 onto it by quadrant symmetry, and rotateX and rotateY use them to
 * rotate a point about the origin.
 */
package unnamed;

public class Trig 
{
	// static table
	private final static int[] SIN_TABLE = new int[] { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 
														225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 
														423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 
														602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 
														755,766, 777,788,799,809,819,829,839,848,857,866,875,883,891,
														899,906,914,921,927,934,940,946,951,956,961,966,970,974,
														978,982,985,988,990,993,995,996,998,999, 999, 1000, 1000 };

	private final static int[] TAN_TABLE = new int[] { 0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231, 249,
														268, 287, 306, 325, 344, 364, 384, 404, 424, 445, 466, 488, 510,
														532, 554, 577, 601, 625, 649, 675, 700, 727, 754, 781, 810, 839,
														869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150, 1192, 1235, 1280, 
														1327, 1376, 1428, 1483, 1540, 1600, 1664, 1732, 1804, 1881, 1963, 2050,
														2145, 2246, 2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732, 4011,
														4331, 4705, 5145, 5671, 6314, 7115, 8144, 9514, 11430, 14301, 19081, 28636, 57290 };

	public Trig() { }
	
	/**
	 * deg must be 0..360; anything else reaches the last branch and indexes outside the table.
	 * Example: sin(150) = 500, sin(210) = -500.
	 */
	public static int sin(int deg) {
		int ret;
		if(deg >= 0 && deg <= 90)
			ret = SIN_TABLE[deg];
		else if(deg > 90 && deg <= 180)
			ret = SIN_TABLE[180 - deg];
		else if(deg > 180 && deg <= 270)
			ret = -SIN_TABLE[deg - 180];
		else
			ret = -SIN_TABLE[360 - deg];
		return ret;
	}

	/**
	 * Example: cos(120) = -SIN_TABLE[30] = -500, cos(300) = 500.
	 */
	public static int cos(int deg) {
		int ret;
		if(deg >= 0 && deg <= 90)
			ret = SIN_TABLE[90 - deg];
		else if(deg > 90 && deg <= 180)
			ret = -SIN_TABLE[deg - 90];
		else if(deg > 180 && deg <= 270)
			ret = -SIN_TABLE[270 - deg];
		else
			ret = SIN_TABLE[deg - 270];
		return ret;
	}

	/**
	 * rotateX(0, 1000, 90) = -1000. rotateY divides each product separately, so its rounding can
	 * differ by 1 from a single division.
	 */
	public static int rotateX(int x, int y, int deg) {
		return (x * cos(deg) - y * sin(deg)) / 1000;
	}
	
	public static int rotateY(int x, int y, int deg) {
		return ((x * sin(deg)) / 1000) + ((y * cos(deg)) / 1000);
	}

}
