/*
 * Supplies fixed outlines for several hair frames as arrays of android.graphics.PointF, with one
 * method per frame shape. Each method builds a fresh array from coordinates laid out for a photo
 * 720 pixels wide. It returns those values as written when photoWidth is exactly 720, and
 * otherwise multiplies both x and y by photoWidth / 720. The class holds no fields, so the methods
 * share no state and can be called in any order or repeatedly; every call creates new PointF
 * objects, so a caller may edit the returned points without changing later results. In every array
 * the points run as one path: up the outer left side, over the top, down the outer right side,
 * then up an inner edge, across below the top and down again toward the first point.
 */
package com.velratro.libs;

import android.graphics.PointF;

/**
 * Has no fields and no explicit constructor, so any instance, even a new one per call, returns
 * identical arrays for the same arguments.
 */
public class HairFramesLib {

	/**
	 * 
	 * @return list points of medium hair frame
	 */
	public PointF[] getLstPointsOfMediumHair(int photoWidth, int photoHeight) {
		// The array length fixes the point count at 28, and both branches fill every index from 0
		// to 27, so no slot is left null and a caller walking the path sees exactly 28 points.
		PointF mPoints[] = new PointF[28];
		// points of medium hair frame
		if (photoWidth == 720) {
			// Index 0 at (297, 674.2069) lies inside and above the lower-left tip at indices 1 and
			// 2, so the path first heads down and out before climbing the left side.
			mPoints[0] = new PointF(297f, 674.2069f);
			mPoints[1] = new PointF(234f, 736f);
			mPoints[2] = new PointF(138f, 717.2414f);
			mPoints[3] = new PointF(105f, 611.31036f);
			mPoints[4] = new PointF(109f, 496.55173f);
			mPoints[5] = new PointF(126f, 389.51724f);
			mPoints[6] = new PointF(144f, 288f);
			mPoints[7] = new PointF(185f, 178.75862f);
			mPoints[8] = new PointF(247f, 86.06896f);
			// Index 9 has the smallest y, 49.65517, so it is the top of the outline, with x 365
			// near half of 720. Y grows downward in Android coordinates, so indices 0 to 8 climb
			// the left side and 10 to 17 descend the right.
			mPoints[9] = new PointF(365f, 49.65517f);
			mPoints[10] = new PointF(476f, 90.48276f);
			mPoints[11] = new PointF(541f, 187.58621f);
			mPoints[12] = new PointF(571f, 276.9655f);
			mPoints[13] = new PointF(589f, 381.7931f);
			mPoints[14] = new PointF(602f, 494.34482f);
			mPoints[15] = new PointF(614f, 614.62067f);
			mPoints[16] = new PointF(569f, 715.0345f);
			mPoints[17] = new PointF(483f, 743.7241f);
			// From index 18 the path turns back up along the inner edge and reaches its highest
			// inner point at index 23 (360, 260.4138). It ends at index 27 (288, 576), a little
			// above the starting point.
			mPoints[18] = new PointF(425f, 670.89655f);
			mPoints[19] = new PointF(429f, 576f);
			mPoints[20] = new PointF(467f, 487.72412f);
			mPoints[21] = new PointF(495f, 336.55173f);
			mPoints[22] = new PointF(434f, 281.3793f);
			mPoints[23] = new PointF(360f, 260.4138f);
			mPoints[24] = new PointF(294f, 273.65518f);
			mPoints[25] = new PointF(231f, 346.48276f);
			mPoints[26] = new PointF(258f, 485.51724f);
			mPoints[27] = new PointF(288f, 576f);
		} else {
			// Each coordinate is the float literal times photoWidth, divided by 720 in float
			// arithmetic, so no integer truncation occurs. For example, photoWidth 1080 gives a
			// factor of 1.5 and turns (297, 674.2069) into (445.5, about 1011.31), while
			// photoWidth 360 gives (148.5, about 337.10). Y is scaled by the same width factor as
			// x, so the outline keeps its proportions.
			mPoints[0] = new PointF(297f * photoWidth / 720,
					674.2069f * photoWidth / 720);
			mPoints[1] = new PointF(234f * photoWidth / 720, 736f * photoWidth
					/ 720);
			mPoints[2] = new PointF(138f * photoWidth / 720, 717.2414f
					* photoWidth / 720);
			mPoints[3] = new PointF(105f * photoWidth / 720, 611.31036f
					* photoWidth / 720);
			mPoints[4] = new PointF(109f * photoWidth / 720, 496.55173f
					* photoWidth / 720);
			mPoints[5] = new PointF(126f * photoWidth / 720, 389.51724f
					* photoWidth / 720);
			mPoints[6] = new PointF(144f * photoWidth / 720, 288f * photoWidth
					/ 720);
			mPoints[7] = new PointF(185f * photoWidth / 720, 178.75862f
					* photoWidth / 720);
			mPoints[8] = new PointF(247f * photoWidth / 720, 86.06896f
					* photoWidth / 720);
			mPoints[9] = new PointF(365f * photoWidth / 720, 49.65517f
					* photoWidth / 720);
			mPoints[10] = new PointF(476f * photoWidth / 720, 90.48276f
					* photoWidth / 720);
			mPoints[11] = new PointF(541f * photoWidth / 720, 187.58621f
					* photoWidth / 720);
			mPoints[12] = new PointF(571f * photoWidth / 720, 276.9655f
					* photoWidth / 720);
			mPoints[13] = new PointF(589f * photoWidth / 720, 381.7931f
					* photoWidth / 720);
			mPoints[14] = new PointF(602f * photoWidth / 720, 494.34482f
					* photoWidth / 720);
			mPoints[15] = new PointF(614f * photoWidth / 720, 614.62067f
					* photoWidth / 720);
			mPoints[16] = new PointF(569f * photoWidth / 720, 715.0345f
					* photoWidth / 720);
			mPoints[17] = new PointF(483f * photoWidth / 720, 743.7241f
					* photoWidth / 720);
			mPoints[18] = new PointF(425f * photoWidth / 720, 670.89655f
					* photoWidth / 720);
			mPoints[19] = new PointF(429f * photoWidth / 720, 576f
					* photoWidth / 720);
			mPoints[20] = new PointF(467f * photoWidth / 720, 487.72412f
					* photoWidth / 720);
			mPoints[21] = new PointF(495f * photoWidth / 720, 336.55173f
					* photoWidth / 720);
			mPoints[22] = new PointF(434f * photoWidth / 720, 281.3793f
					* photoWidth / 720);
			mPoints[23] = new PointF(360f * photoWidth / 720, 260.4138f
					* photoWidth / 720);
			mPoints[24] = new PointF(294f * photoWidth / 720, 273.65518f
					* photoWidth / 720);
			mPoints[25] = new PointF(231f * photoWidth / 720, 346.48276f
					* photoWidth / 720);
			mPoints[26] = new PointF(258f * photoWidth / 720, 485.51724f
					* photoWidth / 720);
			mPoints[27] = new PointF(288f * photoWidth / 720, 576f
					* photoWidth / 720);
		}
		// Hands back the newly built array; the class keeps no reference to it.
		return mPoints;
	}

	/**
	 * 
	 * @return list point of short hair
	 */
	public PointF[] getLstPointsOfShortHair(int photoWidth, int photoHeight) {
		// Builds a 16-point outline: indices 0 to 10 form the outer edge with the top at index 5
		// (358, 38.786205), and 11 to 15 return along the inner edge. Its lowest point is index 10
		// at y 427.99997, well above the lowest medium point at 743.7241, so this frame spans a
		// much shorter vertical range.
		PointF mPoints[] = new PointF[16];
		// points of short hair frame
		if (photoWidth == 720) {
			// The integer literals here widen to float for the PointF(float, float) constructor,
			// so (227, 424) stores exactly 227.0 and 424.0; mixing int and float literals in this
			// branch does not change the values.
			mPoints[0] = new PointF(227, 424);
			mPoints[1] = new PointF(155, 338);
			mPoints[2] = new PointF(157, 231);
			mPoints[3] = new PointF(177, 148.99998f);
			mPoints[4] = new PointF(236, 80.63448f);
			mPoints[5] = new PointF(358, 38.786205f);
			mPoints[6] = new PointF(475, 79.99999f);
			mPoints[7] = new PointF(541, 151.99998f);
			mPoints[8] = new PointF(569, 232);
			mPoints[9] = new PointF(558, 331);
			mPoints[10] = new PointF(482, 427.99997f);
			mPoints[11] = new PointF(503, 289.99997f);
			mPoints[12] = new PointF(452, 232.99998f);
			mPoints[13] = new PointF(363, 205);
			mPoints[14] = new PointF(269, 243);
			mPoints[15] = new PointF(209, 297.99997f);

		} else {
			// Uses the same scaling rule as the other frames. With photoWidth 540 (factor 0.75),
			// index 0 becomes (170.25, 318).
			mPoints[0] = new PointF(227f * photoWidth / 720,
					424f * photoWidth / 720);
			mPoints[1] = new PointF(155f * photoWidth / 720,
					338f * photoWidth / 720);
			mPoints[2] = new PointF(157f * photoWidth / 720,
					231f * photoWidth / 720);
			mPoints[3] = new PointF(177f * photoWidth / 720, 148.99998f
					* photoWidth / 720);
			mPoints[4] = new PointF(236f * photoWidth / 720,
					80.63448f * photoWidth / 720);
			mPoints[5] = new PointF(358f * photoWidth / 720,
					38.786205f * photoWidth / 720);
			mPoints[6] = new PointF(475f * photoWidth / 720,
					79.99999f * photoWidth / 720);
			mPoints[7] = new PointF(541f * photoWidth / 720, 151.99998f
					* photoWidth / 720);
			mPoints[8] = new PointF(569f * photoWidth / 720,
					232f * photoWidth / 720);
			mPoints[9] = new PointF(558f * photoWidth / 720,
					331f * photoWidth / 720);
			mPoints[10] = new PointF(482f * photoWidth / 720, 427.99997f
					* photoWidth / 720);
			mPoints[11] = new PointF(503f * photoWidth / 720, 289.99997f
					* photoWidth / 720);
			mPoints[12] = new PointF(452f * photoWidth / 720, 232.99998f
					* photoWidth / 720);
			mPoints[13] = new PointF(363f * photoWidth / 720,
					205f * photoWidth / 720);
			mPoints[14] = new PointF(269f * photoWidth / 720,
					243f * photoWidth / 720);
			mPoints[15] = new PointF(209f * photoWidth / 720, 297.99997f
					* photoWidth / 720);

		}
		return mPoints;
	}

	/**
	 * 
	 * @return list point of long hair
	 */
	public PointF[] getLstPointsOfLongHair(int photoWidth, int photoHeight) {
		// Builds a 36-point outline: outer edge at indices 0 to 21 with its top at index 11 (363,
		// 49.65517), then inner edge at 22 to 35 with its highest point at index 29 (360,
		// 246.06897). The y values reach 904.8276 at index 1, beyond the 720 reference width, so
		// on a 720-wide photo shorter than that, the lower points fall outside the image.
		PointF mPoints[] = new PointF[36];
		// points of long hair frame
		if (photoWidth == 720) {
			// The path starts at (300, 834.2069), above the lower-left tip at index 1, and ends at
			// index 35 (302, 744.8276), almost straight above it.
			mPoints[0] = new PointF(300f, 834.2069f);
			mPoints[1] = new PointF(234f, 904.8276f);
			mPoints[2] = new PointF(147f, 893.7931f);
			mPoints[3] = new PointF(109f, 806.62067f);
			mPoints[4] = new PointF(101f, 719.4483f);
			mPoints[5] = new PointF(107f, 600.2759f);
			mPoints[6] = new PointF(106f, 502.06897f);
			mPoints[7] = new PointF(128f, 393.93103f);
			mPoints[8] = new PointF(145f, 278.06897f);
			mPoints[9] = new PointF(178f, 179.86208f);
			mPoints[10] = new PointF(244f, 76.13793f);
			mPoints[11] = new PointF(363f, 49.65517f);
			mPoints[12] = new PointF(473f, 82.75862f);
			mPoints[13] = new PointF(543f, 175.44827f);
			mPoints[14] = new PointF(578f, 282.48276f);
			mPoints[15] = new PointF(592f, 382.89655f);
			mPoints[16] = new PointF(607f, 503.17242f);
			mPoints[17] = new PointF(618f, 608f);
			mPoints[18] = new PointF(617f, 717.2414f);
			mPoints[19] = new PointF(606f, 808.8276f);
			mPoints[20] = new PointF(568f, 883.86206f);
			mPoints[21] = new PointF(477f, 901.5172f);
			mPoints[22] = new PointF(423f, 838.62067f);
			mPoints[23] = new PointF(412f, 741.5172f);
			mPoints[24] = new PointF(426f, 666.4827f);
			mPoints[25] = new PointF(434f, 563.86206f);
			mPoints[26] = new PointF(477f, 445.7931f);
			mPoints[27] = new PointF(484f, 329.93103f);
			mPoints[28] = new PointF(426f, 282.48276f);
			mPoints[29] = new PointF(360f, 246.06897f);
			mPoints[30] = new PointF(278f, 281.3793f);
			mPoints[31] = new PointF(221f, 339.86206f);
			mPoints[32] = new PointF(241f, 444.68967f);
			mPoints[33] = new PointF(279f, 573.7931f);
			mPoints[34] = new PointF(291f, 670.89655f);
			mPoints[35] = new PointF(302f, 744.8276f);
		} else {
			// Doubling the width shows the scaling: photoWidth 1440 turns index 0 into (600,
			// 1668.4138), still below the photo's width in y only if the photo is taller than
			// that.
			mPoints[0] = new PointF(300f * photoWidth / 720, 834.2069f
					* photoWidth / 720);
			mPoints[1] = new PointF(234f * photoWidth / 720, 904.8276f
					* photoWidth / 720);
			mPoints[2] = new PointF(147f * photoWidth / 720, 893.7931f
					* photoWidth / 720);
			mPoints[3] = new PointF(109f * photoWidth / 720,
					806.62067f * photoWidth / 720);
			mPoints[4] = new PointF(101f * photoWidth / 720, 719.4483f
					* photoWidth / 720);
			mPoints[5] = new PointF(107f * photoWidth / 720,
					600.2759f * photoWidth / 720);
			mPoints[6] = new PointF(106f * photoWidth / 720,
					502.06897f * photoWidth / 720);
			mPoints[7] = new PointF(128f * photoWidth / 720,
					393.93103f * photoWidth / 720);
			mPoints[8] = new PointF(145f * photoWidth / 720,
					278.06897f * photoWidth / 720);
			mPoints[9] = new PointF(178f * photoWidth / 720,
					179.86208f * photoWidth / 720);
			mPoints[10] = new PointF(244f * photoWidth / 720,
					76.13793f * photoWidth / 720);
			mPoints[11] = new PointF(363f * photoWidth / 720,
					49.65517f * photoWidth / 720);
			mPoints[12] = new PointF(473f * photoWidth / 720,
					82.75862f * photoWidth / 720);
			mPoints[13] = new PointF(543f * photoWidth / 720,
					175.44827f * photoWidth / 720);
			mPoints[14] = new PointF(578f * photoWidth / 720, 282.48276f
					* photoWidth / 720);
			mPoints[15] = new PointF(592f * photoWidth / 720,
					382.89655f * photoWidth / 720);
			mPoints[16] = new PointF(607f * photoWidth / 720,
					503.17242f * photoWidth / 720);
			mPoints[17] = new PointF(618f * photoWidth / 720, 608f
					* photoWidth / 720);
			mPoints[18] = new PointF(617f * photoWidth / 720, 717.2414f
					* photoWidth / 720);
			mPoints[19] = new PointF(606f * photoWidth / 720, 808.8276f
					* photoWidth / 720);
			mPoints[20] = new PointF(568f * photoWidth / 720, 883.86206f
					* photoWidth / 720);
			mPoints[21] = new PointF(477f * photoWidth / 720,
					901.5172f * photoWidth / 720);
			mPoints[22] = new PointF(423f * photoWidth / 720,
					838.62067f * photoWidth / 720);
			mPoints[23] = new PointF(412f * photoWidth / 720, 741.5172f
					* photoWidth / 720);
			mPoints[24] = new PointF(426f * photoWidth / 720, 666.4827f
					* photoWidth / 720);
			mPoints[25] = new PointF(434f * photoWidth / 720, 563.86206f
					* photoWidth / 720);
			mPoints[26] = new PointF(477f * photoWidth / 720, 445.7931f
					* photoWidth / 720);
			mPoints[27] = new PointF(484f * photoWidth / 720,
					329.93103f * photoWidth / 720);
			mPoints[28] = new PointF(426f * photoWidth / 720, 282.48276f
					* photoWidth / 720);
			mPoints[29] = new PointF(360f * photoWidth / 720,
					246.06897f * photoWidth / 720);
			mPoints[30] = new PointF(278f * photoWidth / 720,
					281.3793f * photoWidth / 720);
			mPoints[31] = new PointF(221f * photoWidth / 720,
					339.86206f * photoWidth / 720);
			mPoints[32] = new PointF(241f * photoWidth / 720, 444.68967f
					* photoWidth / 720);
			mPoints[33] = new PointF(279f * photoWidth / 720,
					573.7931f * photoWidth / 720);
			mPoints[34] = new PointF(291f * photoWidth / 720, 670.89655f
					* photoWidth / 720);
			mPoints[35] = new PointF(302f * photoWidth / 720,
					744.8276f * photoWidth / 720);
		}
		return mPoints;
	}

	/**
	 * 
	 * @return list point of arrange
	 */
	public PointF[] getLstPointsOfArrange(int photoWidth, int photoHeight) {
		// Builds a 24-point outline: outer edge at indices 0 to 16 with its top at index 8 (354,
		// 45.24138), then inner edge at 17 to 23 with its highest point at index 20 (362,
		// 249.3793). Indices 12 and 13 share x 594, so the right side has a vertical stretch
		// there.
		PointF mPoints[] = new PointF[24];
		// points of arrange frame
		if (photoWidth == 720) {
			// Unlike the other shapes, the lowest point of this outline is near its end rather
			// than its start: index 16 at y 581.5172 sits just below index 0 at 571.5862.
			mPoints[0] = new PointF(291, 571.5862f);
			mPoints[1] = new PointF(222, 515.31036f);
			mPoints[2] = new PointF(162, 454.6207f);
			mPoints[3] = new PointF(135, 372.9655f);
			mPoints[4] = new PointF(131, 279.17242f);
			mPoints[5] = new PointF(149, 189.7931f);
			mPoints[6] = new PointF(205, 128f);
			mPoints[7] = new PointF(269, 65.10345f);
			mPoints[8] = new PointF(354, 45.24138f);
			mPoints[9] = new PointF(446, 62.896553f);
			mPoints[10] = new PointF(518, 118.06896f);
			mPoints[11] = new PointF(571, 187.58621f);
			mPoints[12] = new PointF(594, 280.27585f);
			mPoints[13] = new PointF(594, 375.17242f);
			mPoints[14] = new PointF(551, 459.0345f);
			mPoints[15] = new PointF(505, 515.31036f);
			mPoints[16] = new PointF(427, 581.5172f);
			mPoints[17] = new PointF(464, 460.13794f);
			mPoints[18] = new PointF(479, 334.34482f);
			mPoints[19] = new PointF(438, 279.17242f);
			mPoints[20] = new PointF(362, 249.3793f);
			mPoints[21] = new PointF(281, 275.86206f);
			mPoints[22] = new PointF(237, 344.27585f);
			mPoints[23] = new PointF(258, 448f);
		} else {
			// With photoWidth 480 (factor 2/3), index 0 becomes (194, about 381.06); x lands on a
			// whole number only because 291 × 480 divides evenly by 720.
			mPoints[0] = new PointF(291f * photoWidth / 720, 571.5862f
					* photoWidth / 720);
			mPoints[1] = new PointF(222f * photoWidth / 720, 515.31036f
					* photoWidth / 720);
			mPoints[2] = new PointF(162f * photoWidth / 720, 454.6207f
					* photoWidth / 720);
			mPoints[3] = new PointF(135f * photoWidth / 720, 372.9655f
					* photoWidth / 720);
			mPoints[4] = new PointF(131f * photoWidth / 720, 279.17242f
					* photoWidth / 720);
			mPoints[5] = new PointF(149f * photoWidth / 720, 189.7931f
					* photoWidth / 720);
			mPoints[6] = new PointF(205f * photoWidth / 720,
					128f * photoWidth / 720);
			mPoints[7] = new PointF(269f * photoWidth / 720, 65.10345f
					* photoWidth / 720);
			mPoints[8] = new PointF(354f * photoWidth / 720, 45.24138f
					* photoWidth / 720);
			mPoints[9] = new PointF(446f * photoWidth / 720, 62.896553f
					* photoWidth / 720);
			mPoints[10] = new PointF(518f * photoWidth / 720,
					118.06896f * photoWidth / 720);
			mPoints[11] = new PointF(571f * photoWidth / 720, 187.58621f
					* photoWidth / 720);
			mPoints[12] = new PointF(594f * photoWidth / 720, 280.27585f
					* photoWidth / 720);
			mPoints[13] = new PointF(594f * photoWidth / 720, 375.17242f
					* photoWidth / 720);
			mPoints[14] = new PointF(551f * photoWidth / 720, 459.0345f
					* photoWidth / 720);
			mPoints[15] = new PointF(505f * photoWidth / 720, 515.31036f
					* photoWidth / 720);
			mPoints[16] = new PointF(427f * photoWidth / 720,
					581.5172f * photoWidth / 720);
			mPoints[17] = new PointF(464f * photoWidth / 720, 460.13794f
					* photoWidth / 720);
			mPoints[18] = new PointF(479f * photoWidth / 720, 334.34482f
					* photoWidth / 720);
			mPoints[19] = new PointF(438f * photoWidth / 720, 279.17242f
					* photoWidth / 720);
			mPoints[20] = new PointF(362f * photoWidth / 720,
					249.3793f * photoWidth / 720);
			mPoints[21] = new PointF(281f * photoWidth / 720,
					275.86206f * photoWidth / 720);
			mPoints[22] = new PointF(237f * photoWidth / 720,
					344.27585f * photoWidth / 720);
			mPoints[23] = new PointF(258f * photoWidth / 720,
					448f * photoWidth / 720);
		}

		return mPoints;

	}

	/**
	 * 
	 * @return list point of bob
	 */
	public PointF[] getLstPointsOfBob(int photoWidth, int photoHeight) {
		// Builds a 24-point outline of the same length as the arrange frame, so the two cannot be
		// told apart by array length. The outer edge runs at indices 0 to 16 with its top at index
		// 8 (362, 48.551723), and the inner edge at 17 to 23 with its highest point at index 20
		// (362, 258.2069).
		PointF mPoints[] = new PointF[24];
		// points of bob frame
		if (photoWidth == 720) {
			mPoints[0] = new PointF(283, 577.10345f);
			// Index 1 at y 603.5862 is the lowest point of this outline, the lower-left tip that
			// the path reaches right after the start.
			mPoints[1] = new PointF(218, 603.5862f);
			mPoints[2] = new PointF(162, 570.4827f);
			mPoints[3] = new PointF(127, 496.55173f);
			mPoints[4] = new PointF(124, 390.6207f);
			mPoints[5] = new PointF(153, 288f);
			mPoints[6] = new PointF(178, 184.27586f);
			mPoints[7] = new PointF(241, 77.24138f);
			mPoints[8] = new PointF(362, 48.551723f);
			mPoints[9] = new PointF(473, 68.413795f);
			mPoints[10] = new PointF(550, 180.96552f);
			mPoints[11] = new PointF(567, 279.17242f);
			mPoints[12] = new PointF(592, 381.7931f);
			mPoints[13] = new PointF(594, 505.3793f);
			mPoints[14] = new PointF(562, 569.37933f);
			mPoints[15] = new PointF(497, 596.9655f);
			mPoints[16] = new PointF(428, 580.4138f);
			mPoints[17] = new PointF(470, 486.6207f);
			mPoints[18] = new PointF(491, 331.0345f);
			mPoints[19] = new PointF(435, 274.7586f);
			mPoints[20] = new PointF(362, 258.2069f);
			mPoints[21] = new PointF(291, 278.06897f);
			mPoints[22] = new PointF(231, 328.82758f);
			mPoints[23] = new PointF(258, 483.31033f);

		} else {
			// With photoWidth 360 (factor 0.5), index 1 becomes (109, about 301.79), halving both
			// axes alike.
			mPoints[0] = new PointF(283f * photoWidth / 720, 577.10345f
					* photoWidth / 720);
			mPoints[1] = new PointF(218f * photoWidth / 720, 603.5862f
					* photoWidth / 720);
			mPoints[2] = new PointF(162f * photoWidth / 720, 570.4827f
					* photoWidth / 720);
			mPoints[3] = new PointF(127f * photoWidth / 720, 496.55173f
					* photoWidth / 720);
			mPoints[4] = new PointF(124f * photoWidth / 720, 390.6207f
					* photoWidth / 720);
			mPoints[5] = new PointF(153f * photoWidth / 720,
					288f * photoWidth / 720);
			mPoints[6] = new PointF(178f * photoWidth / 720, 184.27586f
					* photoWidth / 720);
			mPoints[7] = new PointF(241f * photoWidth / 720, 77.24138f
					* photoWidth / 720);
			mPoints[8] = new PointF(362f * photoWidth / 720, 48.551723f
					* photoWidth / 720);
			mPoints[9] = new PointF(473f * photoWidth / 720, 68.413795f
					* photoWidth / 720);
			mPoints[10] = new PointF(550f * photoWidth / 720, 180.96552f
					* photoWidth / 720);
			mPoints[11] = new PointF(567f * photoWidth / 720, 279.17242f
					* photoWidth / 720);
			mPoints[12] = new PointF(592f * photoWidth / 720,
					381.7931f * photoWidth / 720);
			mPoints[13] = new PointF(594f * photoWidth / 720,
					505.3793f * photoWidth / 720);
			mPoints[14] = new PointF(562f * photoWidth / 720, 569.37933f
					* photoWidth / 720);
			mPoints[15] = new PointF(497f * photoWidth / 720,
					596.9655f * photoWidth / 720);
			mPoints[16] = new PointF(428f * photoWidth / 720,
					580.4138f * photoWidth / 720);
			mPoints[17] = new PointF(470f * photoWidth / 720,
					486.6207f * photoWidth / 720);
			mPoints[18] = new PointF(491f * photoWidth / 720,
					331.0345f * photoWidth / 720);
			mPoints[19] = new PointF(435f * photoWidth / 720, 274.7586f
					* photoWidth / 720);
			mPoints[20] = new PointF(362f * photoWidth / 720, 258.2069f
					* photoWidth / 720);
			mPoints[21] = new PointF(291f * photoWidth / 720, 278.06897f
					* photoWidth / 720);
			mPoints[22] = new PointF(231f * photoWidth / 720, 328.82758f
					* photoWidth / 720);
			mPoints[23] = new PointF(258f * photoWidth / 720, 483.31033f
					* photoWidth / 720);
		}
		return mPoints;
	}

	/**
	 * 
	 * @return list point of shortbob
	 */
	public PointF[] getLstPointsOfShortBob(int photoWidth, int photoHeight) {
		// Builds the smallest lower-outline path after short hair, with 20 points: outer edge at
		// indices 0 to 12 with its top at index 6 (361, 51.86207), then inner edge at 13 to 19
		// with its highest point at index 16 (361, 254.89655). Both tops share x 361.
		PointF mPoints[] = new PointF[20];
		// points of shortbob frame
		if (photoWidth == 720) {
			// Index 0 at (305, 589.2414) is the lowest point of the outline; unlike most frames,
			// the path climbs immediately from the start rather than first dipping to a lower tip.
			mPoints[0] = new PointF(305, 589.2414f);
			mPoints[1] = new PointF(202, 499.86206f);
			mPoints[2] = new PointF(147, 399.44827f);
			mPoints[3] = new PointF(154, 289.10345f);
			mPoints[4] = new PointF(175, 178.75862f);
			mPoints[5] = new PointF(249, 72.82758f);
			mPoints[6] = new PointF(361, 51.86207f);
			mPoints[7] = new PointF(475, 62.896553f);
			mPoints[8] = new PointF(551, 169.93103f);
			mPoints[9] = new PointF(576, 283.5862f);
			mPoints[10] = new PointF(579, 398.34482f);
			mPoints[11] = new PointF(522, 496.55173f);
			mPoints[12] = new PointF(420, 582.62067f);
			mPoints[13] = new PointF(465, 478.89655f);
			mPoints[14] = new PointF(487, 335.44827f);
			mPoints[15] = new PointF(436, 272.55173f);
			mPoints[16] = new PointF(361, 254.89655f);
			mPoints[17] = new PointF(289, 271.44827f);
			mPoints[18] = new PointF(239, 335.44827f);
			mPoints[19] = new PointF(253, 484.4138f);
		} else {
			// With photoWidth 900 (factor 1.25), index 0 becomes (381.25, about 736.55).
			mPoints[0] = new PointF(305f * photoWidth / 720, 589.2414f
					* photoWidth / 720);
			mPoints[1] = new PointF(202f * photoWidth / 720, 499.86206f
					* photoWidth / 720);
			mPoints[2] = new PointF(147f * photoWidth / 720, 399.44827f
					* photoWidth / 720);
			mPoints[3] = new PointF(154f * photoWidth / 720, 289.10345f
					* photoWidth / 720);
			mPoints[4] = new PointF(175f * photoWidth / 720, 178.75862f
					* photoWidth / 720);
			mPoints[5] = new PointF(249f * photoWidth / 720,
					72.82758f * photoWidth / 720);
			mPoints[6] = new PointF(361f * photoWidth / 720, 51.86207f
					* photoWidth / 720);
			mPoints[7] = new PointF(475f * photoWidth / 720, 62.896553f
					* photoWidth / 720);
			mPoints[8] = new PointF(551f * photoWidth / 720, 169.93103f
					* photoWidth / 720);
			mPoints[9] = new PointF(576f * photoWidth / 720, 283.5862f
					* photoWidth / 720);
			mPoints[10] = new PointF(579f * photoWidth / 720, 398.34482f
					* photoWidth / 720);
			mPoints[11] = new PointF(522f * photoWidth / 720, 496.55173f
					* photoWidth / 720);
			mPoints[12] = new PointF(420f * photoWidth / 720, 582.62067f
					* photoWidth / 720);
			mPoints[13] = new PointF(465f * photoWidth / 720,
					478.89655f * photoWidth / 720);
			mPoints[14] = new PointF(487f * photoWidth / 720,
					335.44827f * photoWidth / 720);
			mPoints[15] = new PointF(436f * photoWidth / 720, 272.55173f
					* photoWidth / 720);
			mPoints[16] = new PointF(361f * photoWidth / 720,
					254.89655f * photoWidth / 720);
			mPoints[17] = new PointF(289f * photoWidth / 720, 271.44827f
					* photoWidth / 720);
			mPoints[18] = new PointF(239f * photoWidth / 720,
					335.44827f * photoWidth / 720);
			mPoints[19] = new PointF(253f * photoWidth / 720, 484.4138f
					* photoWidth / 720);
		}
		// Returns the fresh 20-element array, with every index filled by one of the two branches
		// above.
		return mPoints;
	}

}
