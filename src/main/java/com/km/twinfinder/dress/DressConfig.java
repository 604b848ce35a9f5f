/*
 * Static tables that turn a list position into a dress image and a matching icon, and turn a dress
 * image's resource ID into a one-value offset and a triangular pointer region. A caller passes a
 * position from 0 to 20 to getDressDrawable, and to getIconDrawable for the same position. It then
 * hands the returned ID to getOffset and getPointerRegion. Positions, offset rows and pointer rows
 * follow three different orderings, so the switch statements, not array order, hold each pairing.
 * The class also keeps rectangle, triangle and point coordinate tables, a storage path and two
 * name strings. Everything is static and shared, and the lookups return the table rows themselves,
 * so writing into a returned array changes it for every later caller.
 */
package com.km.twinfinder.dress;

import android.os.Environment;

import com.km.twinfinder.R;

import java.io.File;

/**
 * All members are static, so the tables are read through the class name without creating an
 * instance.
 */
public class DressConfig {
	/**
	 * Built once when the class loads, from the external storage directory at that moment, so a
	 * later change to that directory is not reflected. The two folder names are joined with the
	 * platform separator, giving <external storage>/examplevendor/TwinFinder.
	 */
	final public static String rootDir = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "examplevendor"
			+ File.separator + "TwinFinder";
	
	/**
	 * These two names are public and not final, so any code can reassign them at run time, and
	 * every reader sees the latest assignment.
	 */
	public static String croppedOvalName = "croppedOval";
	public static String originalOvalName = "originalOval";


	/**
	 * Twenty-one rows of a single float, indexed 0 to 20. getOffset gives each of the twenty-one
	 * dress drawables a different row, so editing a row affects exactly one dress. For example,
	 * dress_northindian_woman reads offsets[14], which is {-6}, and dress_american_woman_2 reads
	 * offsets[2], which is {5}.
	 */
	public static float[][] offsets = {
		{0},{0},{5},
		{0},{0},{0},
		{-5},{2},{0},
		{3},{-2},{0},
		{0},{0},{-6},
		{-2},{0},{4},
		{0},{2},{0}	
	};

	/**
	 * Returns the shared row, not a copy. Any ID that is not one of the twenty-one dress drawables
	 * returns null, so callers must check for null before reading element 0.
	 */
	public static float[] getOffset(int resId) {
		float[] offset = null;
		// The case order does not follow the row order. For example, dress_pakistani_man takes row
		// 19 while dress_southindian_man, listed after it, takes row 15, so check the index and
		// not the position of a case when editing.
		switch (resId) {
		case R.drawable.dress_african_man:
			offset=offsets[3];
			break;
		case R.drawable.dress_african_woman:
			offset=offsets[4];
			break;
		case R.drawable.dress_american_man_1:
			offset=offsets[0];
			break;
		case R.drawable.dress_american_man_2:
			offset=offsets[1];
			break;
		case R.drawable.dress_american_woman_2:
			offset=offsets[2];
			break;
		case R.drawable.dress_brazilian_man:
			offset=offsets[5];
			break;
		case R.drawable.dress_brazilian_woman:
			offset=offsets[6];
			break;
		case R.drawable.dress_chinese_man:
			offset=offsets[7];
			break;
		case R.drawable.dress_chinese_woman:
			offset=offsets[8];
			break;
		case R.drawable.dress_indonesian_man:
			offset=offsets[9];
			break;
		case R.drawable.dress_indonesian_woman:
			offset=offsets[10];
			break;
		case R.drawable.dress_korean_man:
			offset=offsets[11];
			break;
		case R.drawable.dress_korean_woman:
			offset=offsets[12];
			break;
		case R.drawable.dress_northindian_man:
			offset=offsets[13];
			break;
		case R.drawable.dress_northindian_woman:
			offset=offsets[14];
			break;
		case R.drawable.dress_pakistani_man:
			offset=offsets[19];
			break;
		case R.drawable.dress_pakistani_woman:
			offset=offsets[20];
			break;
		case R.drawable.dress_southindian_man:
			offset=offsets[15];
			break;
		case R.drawable.dress_southindian_woman:
			offset=offsets[16];
			break;
		case R.drawable.dress_srilanka_man:
			offset=offsets[17];
			break;
		case R.drawable.dress_srilanka_woman:
			offset=offsets[18];
			break;
		}
		return offset;
	}

	// Index 2 and any unlisted index fall back to dress_american_man_1.
	public static int getDressDrawable(int i) {
		// Each position from 0 to 20 gives a different one of the twenty-one dress drawables, so
		// walking 0 to 20 reaches them all. Position order is unrelated to the offset and pointer
		// rows: position 0 gives dress_american_man_2, whose offset is offsets[1] and whose
		// pointer is pointerRegions[13].
		int dressDrawableId = 0;
		switch (i) {
		case 0:
			dressDrawableId = R.drawable.dress_american_man_2;
			break;
		case 1:
			dressDrawableId = R.drawable.dress_american_woman_2;
			break;
		case 3:
			dressDrawableId = R.drawable.dress_brazilian_woman;
			break;
		case 4:
			dressDrawableId = R.drawable.dress_brazilian_man;
			break;
		case 5:
			dressDrawableId = R.drawable.dress_african_man;
			break;
		case 6:
			dressDrawableId = R.drawable.dress_african_woman;
			break;
		case 7:
			dressDrawableId = R.drawable.dress_srilanka_man;
			break;
		case 8:
			dressDrawableId = R.drawable.dress_srilanka_woman;
			break;
		case 9:
			dressDrawableId = R.drawable.dress_southindian_man;
			break;
		case 10:
			dressDrawableId = R.drawable.dress_northindian_man;
			break;
		case 11:
			dressDrawableId = R.drawable.dress_northindian_woman;
			break;
		case 12:
			dressDrawableId = R.drawable.dress_southindian_woman;
			break;
		case 13:
			dressDrawableId = R.drawable.dress_chinese_woman;
			break;
		case 14:
			dressDrawableId = R.drawable.dress_chinese_man;
			break;
		case 15:
			dressDrawableId = R.drawable.dress_korean_woman;
			break;
		case 16:
			dressDrawableId = R.drawable.dress_korean_man;
			break;
		case 17:
			dressDrawableId = R.drawable.dress_indonesian_man;
			break;
		case 18:
			dressDrawableId = R.drawable.dress_indonesian_woman;
			break;
		case 19:
			dressDrawableId = R.drawable.dress_pakistani_woman;
			break;
		case 20:
			dressDrawableId = R.drawable.dress_pakistani_man;
			break;
		default:
			dressDrawableId = R.drawable.dress_american_man_1;
		}
		return dressDrawableId;
	}
	
	// Index 2 and any unlisted index fall back to icone_america_01.
	public static int getIconDrawable(int i) {
		// This switch uses the same position keys as getDressDrawable. Position 13 gives
		// dress_chinese_woman there and icone_chines_02 here. Moving or inserting a case in one
		// switch without the other changes which icon a position returns beside its dress.
		int iconDrawableId = 0;
		switch (i) {
		case 0:
			iconDrawableId = R.drawable.icone_america_02;
			break;
		case 1:
			iconDrawableId = R.drawable.icone_america_03;
			break;
		case 3:
			iconDrawableId = R.drawable.icone_brazil_02;
			break;
		case 4:
			iconDrawableId = R.drawable.icone_brazil_01;
			break;
		case 5:
			iconDrawableId = R.drawable.icone_africa_02;
			break;
		case 6:
			iconDrawableId = R.drawable.icone_africa_01;
			break;
		case 7:
			iconDrawableId = R.drawable.icone_srilanka_01;
			break;
		case 8:
			iconDrawableId = R.drawable.icone_srilanka_02;
			break;
		case 9:
			iconDrawableId = R.drawable.icone_south_01;
			break;
		case 10:
			iconDrawableId = R.drawable.icone_india_01;
			break;
		case 11:
			iconDrawableId = R.drawable.icone_india_02;
			break;
		case 12:
			iconDrawableId = R.drawable.icone_south_02;
			break;
		case 13:
			iconDrawableId = R.drawable.icone_chines_02;
			break;
		case 14:
			iconDrawableId = R.drawable.icone_chines_01;
			break;
		case 15:
			iconDrawableId = R.drawable.icone_korian_02;
			break;
		case 16:
			iconDrawableId = R.drawable.icone_korian_01;
			break;
		case 17:
			iconDrawableId = R.drawable.icone_indinesia_01;
			break;
		case 18:
			iconDrawableId = R.drawable.icone_indinesia_02;
			break;
		case 19:
			iconDrawableId = R.drawable.icone_pakistan_01;
			break;
		case 20:
			iconDrawableId = R.drawable.icone_pakistan_02;
			break;
		default:
			iconDrawableId = R.drawable.icone_america_01;
		}
		return iconDrawableId;
	}

	/**
	 * Each entry is a list of polygons, each polygon a list of {x, y} points. Every entry here
	 * holds one rectangle written as five corners, with the first corner repeated to close the
	 * outline. topRegions[0] spans x 197 to 277 and y 62 to 147, an 80 by 85 box. The table has 22
	 * entries.
	 */
	final public static float[][][][] topRegions = new float[][][][] {
			// {{{minX,minY},{maxX,minY},{maxX,maxY},{minX,maxY},{minX,minY}}}
			{ { { 197, 62 }, { 277, 62 }, { 277, 147 }, { 197, 147 }, { 197, 62 } } },
			{ { { 274, 73 }, { 350, 73 }, { 350, 160 }, { 274, 160 }, { 274, 73 } } },
			{ { { 417, 378 }, { 520, 378 }, { 520, 501 }, { 417, 501 }, { 417, 378 } } },
			{ { { 210, 55 }, { 278, 55 }, { 278, 125 }, { 210, 125 }, { 210, 55 } } },
			{ { { 183, 140 }, { 252, 140 }, { 252, 212 }, { 183, 212 }, { 183, 140 } } },
			{ { { 202, 83 }, { 269, 83 }, { 269, 170 }, { 202, 170 }, { 202, 83 } } },
			{ { { 206, 96 }, { 269, 96 }, { 269, 178 }, { 206, 178 }, { 206, 96 } } },
			{ { { 250, 69 }, { 347, 69 }, { 347, 145 }, { 250, 145 }, { 250, 69 } } },
			{ { { 215, 65 }, { 282, 65 }, { 282, 150 }, { 215, 150 }, { 215, 65 } } },
			{ { { 141, 151 }, { 200, 151 }, { 200, 232 }, { 141, 232 }, { 141, 151 } } },
			{ { { 216, 48 }, { 285, 48 }, { 285, 138 }, { 216, 138 }, { 216, 48 } } },
			{ { { 257, 112 }, { 317, 112 }, { 317, 212 }, { 257, 212 }, { 257, 112 } } },

			{ { { 270, 78 }, { 340, 78 }, { 340, 187 }, { 270, 187 }, { 270, 78 } } },
			{ { { 198, 42 }, { 273, 42 }, { 273, 148 }, { 198, 148 }, { 198, 42 } } },
			{ { { 202, 41 }, { 273, 41 }, { 273, 147 }, { 202, 147 }, { 202, 41 } } },
			{ { { 200, 105 }, { 263, 105 }, { 263, 187 }, { 200, 187 }, { 200, 105 } } },
			{ { { 201, 47 }, { 270, 47 }, { 270, 152 }, { 201, 152 }, { 201, 47 } } },
			{ { { 185, 70 }, { 250, 70 }, { 250, 161 }, { 185, 161 }, { 185, 70 } } },
			{ { { 239, 44 }, { 310, 44 }, { 310, 143 }, { 239, 143 }, { 239, 44 } } },
			{ { { 204, 54 }, { 271, 54 }, { 271, 145 }, { 204, 145 }, { 204, 54 } } },
			{ { { 188, 80 }, { 263, 80 }, { 263, 170 }, { 188, 170 }, { 188, 80 } } },
			{ { { 225, 45 }, { 302, 45 }, { 302, 134 }, { 225, 134 }, { 225, 45 } } },

	};

	/**
	 * Same closed-rectangle layout as topRegions, with 21 entries. Most boxes here are smaller,
	 * for example bottomRegions[7] covers x 575 to 609 and y 193 to 236, which is 34 by 43.
	 */
	final public static float[][][][] bottomRegions = new float[][][][] {
			{ { { 37, 3 }, { 99, 3 }, { 99, 76 }, { 37, 76 }, { 37, 3 } } },

			{ { { 88, 80 }, { 151, 80 }, { 151, 158 }, { 88, 158 }, { 88, 80 } } },
			{ { { 165, 83 }, { 226, 83 }, { 226, 156 }, { 165, 156 }, { 165, 83 } } },
			{ { { 236, 168 }, { 322, 168 }, { 322, 242 }, { 236, 242 },
					{ 236, 168 } } },
			{ { { 197, 245 }, { 269, 245 }, { 269, 314 }, { 197, 314 },
					{ 197, 245 } } },
			{ { { 388, 149 }, { 457, 149 }, { 457, 213 }, { 388, 213 },
					{ 388, 149 } } },
			{ { { 424, 233 }, { 497, 233 }, { 497, 308 }, { 424, 308 },
					{ 424, 233 } } },
			{ { { 575, 193 }, { 609, 193 }, { 609, 236 }, { 575, 236 },
					{ 575, 193 } } },
			{ { { 520, 121 }, { 555, 121 }, { 555, 160 }, { 520, 160 },
					{ 520, 121 } } },
			{ { { 588, 139 }, { 624, 139 }, { 624, 176 }, { 588, 176 },
					{ 588, 139 } } },
			{ { { 596, 80 }, { 641, 80 }, { 641, 127 }, { 596, 127 },
					{ 596, 80 } } },
			{ { { 558, 96 }, { 592, 96 }, { 592, 130 }, { 558, 130 },
					{ 558, 96 } } },
			{ { { 557, 161 }, { 585, 161 }, { 585, 191 }, { 557, 191 },
					{ 557, 161 } } },

			{ { { 589, 3 }, { 643, 3 }, { 643, 56 }, { 589, 56 }, { 589, 3 } } },
			{ { { 653, 4 }, { 711, 4 }, { 711, 59 }, { 653, 59 }, { 653, 4 } } },
			{ { { 703, 55 }, { 752, 55 }, { 752, 99 }, { 703, 99 },
					{ 703, 55 } } },
			{ { { 679, 102 }, { 727, 102 }, { 727, 142 }, { 679, 142 },
					{ 679, 102 } } },
			{ { { 652, 231 }, { 710, 231 }, { 710, 292 }, { 652, 292 },
					{ 652, 231 } } },
			{ { { 715, 260 }, { 789, 260 }, { 789, 328 }, { 715, 328 },
					{ 715, 260 } } },
			{ { { 488, 76 }, { 536, 76 }, { 536, 119 }, { 488, 119 },
					{ 488, 76 } } },
			{ { { 518, 22 }, { 573, 22 }, { 573, 73 }, { 518, 73 },
					{ 518, 22 } } },

	};

	/**
	 * Twenty-one triangles of three {x, y} points each, not closed like the rectangles. Two points
	 * sit near the same y and the third lies about 30 to 36 below, giving a downward-pointing
	 * shape. pointerRegions[0] is (221,85), (254,85), (240,121), so it is 33 wide and 36 tall.
	 */
	final public static float[][][][] pointerRegions = new float[][][][] {
			{ { { 221, 85 }, { 254, 85 }, { 240, 121 } } },
			{ { { 214, 138 }, { 242, 135 }, { 227, 166 } } },
			{ { { 201, 168 }, { 231, 168 }, { 218, 197 } } },
			{ { { 218, 116 }, { 250, 116 }, { 237, 150 } } },
			{ { { 233, 100 }, { 264, 100 }, { 249, 131 } } },
			{ { { 153, 183 }, { 181, 184 }, { 167, 213 } } },
			{ { { 210, 119 }, { 240, 119 }, { 226, 150 } } },
			{ { { 248, 82 }, { 278, 81 }, { 263, 114 } } },
			{ { { 217, 93 }, { 249, 90 }, { 235, 125 } } },
			{ { { 203, 106 }, { 233, 106 }, { 222, 139 } } },
			{ { { 260, 83 }, { 292, 83 }, { 277, 117 } } },
			{ { { 219, 93 }, { 249, 93 }, { 234, 125 } } },
			{ { { 220, 97 }, { 251, 97 }, { 234, 130 } } },
			{ { { 297, 107 }, { 327, 108 }, { 313, 141 } } },
			{ { { 229, 79 }, { 258, 81 }, { 243, 111 } } },
			{ { { 222, 128 }, { 250, 128 }, { 236, 158 } } },
			{ { { 283, 94 }, { 315, 92 }, { 303, 128 } } },
			{ { { 232, 81 }, { 264, 82 }, { 244, 114 } } },
			{ { { 272, 154 }, { 299, 154 }, { 291, 186 } } },
			{ { { 285, 121 }, { 318, 122 }, { 305, 156 } } },
			{ { { 218, 87 }, { 250, 86 }, { 235, 122 } } }

	};

	/**
	 * Twenty-one {x, y} pairs. The trailing labels count from p1, so label pN is row N-1; for
	 * example p5 is points[4], which is (243, 345).
	 */
	final public static float[][] points = {
			{ 70, 79 },// p1
			{ 125, 146 }, // p2
			{ 198, 142 }, // p3
			{ 288, 274 }, // p4
			{ 243, 345 }, // p5
			{ 422, 219 }, // p6
			{ 460, 320 }, // p7
			{ 593, 236 }, // p8
			{ 578, 221 }, // p9
			{ 593, 207 }, // p10
			{ 608, 161 }, // p11
			{ 577, 159 }, // p12
			{ 579, 197 }, // p13
			{ 617, 70 }, // p14
			{ 677, 90 }, // p15
			{ 721, 128 }, // p16
			{ 703, 153 }, // p17
			{ 684, 322 }, // p18
			{ 746, 349 }, // p19
			{ 513, 139 }, // p20
			{ 540, 104 } // p21

	};

	/**
	 * Like getOffset, returns the shared row, or null for an ID that is not a dress drawable. Each
	 * of the twenty-one dress drawables maps to a different row, in yet another order:
	 * dress_northindian_man takes pointerRegions[0] while dress_american_man_1 takes row 12.
	 */
	public static float[][][] getPointerRegion(int resId) {
		float[][][] region = null;
		switch (resId) {
		case R.drawable.dress_african_man:
			region=pointerRegions[2];
			break;
		case R.drawable.dress_african_woman:
			region=pointerRegions[3];
			break;
		case R.drawable.dress_american_man_1:
			region=pointerRegions[12];
			break;
		case R.drawable.dress_american_man_2:
			region=pointerRegions[13];
			break;
		case R.drawable.dress_american_woman_2:
			region=pointerRegions[14];
			break;
		case R.drawable.dress_brazilian_man:
			region=pointerRegions[15];
			break;
		case R.drawable.dress_brazilian_woman:
			region=pointerRegions[16];
			break;
		case R.drawable.dress_chinese_man:
			region=pointerRegions[4];
			break;
		case R.drawable.dress_chinese_woman:
			region=pointerRegions[5];
			break;
		case R.drawable.dress_indonesian_man:
			region=pointerRegions[17];
			break;
		case R.drawable.dress_indonesian_woman:
			region=pointerRegions[18];
			break;
		case R.drawable.dress_korean_man:
			region=pointerRegions[19];
			break;
		case R.drawable.dress_korean_woman:
			region=pointerRegions[20];
			break;
		case R.drawable.dress_northindian_man:
			region=pointerRegions[0];
			break;
		case R.drawable.dress_northindian_woman:
			region=pointerRegions[1];
			break;
		case R.drawable.dress_pakistani_man:
			region=pointerRegions[6];
			break;
		case R.drawable.dress_pakistani_woman:
			region=pointerRegions[7];
			break;
		case R.drawable.dress_southindian_man:
			region=pointerRegions[8];
			break;
		case R.drawable.dress_southindian_woman:
			region=pointerRegions[9];
			break;
		case R.drawable.dress_srilanka_man:
			region=pointerRegions[10];
			break;
		case R.drawable.dress_srilanka_woman:
			region=pointerRegions[11];
			break;
		}
		// A null here means no case matched resId, and callers that index into the result without
		// checking will throw.
		return region;
	}

}
