package com.velratro.libs;

import android.graphics.PointF;

/**
 * Computes control points so that neighbouring cubic segments meet with matching first and second
 * derivatives. Both arrays have knots.length-1 entries, one per segment.
 */
public class BezierSplineLib {
	/// first control points
	/// second control points
	public PointF[] pFirstControlPoints;
	public PointF[] pSecondControlPoints;

	/******************************************************************************************
	 * GetCurveControlPoints
	 ******************************************************************************************/
	public void GetCurveControlPoints(PointF[] knots) {
		/*
		 * Calculate the Bezier curve control points from a knot vector
		 * 
		 * input: knots -- A list of PointF representing the knots of the
		 * Bezier curve
		 */

		pFirstControlPoints = null;
		// These stay null when knots is null or holds fewer than two points.
		pSecondControlPoints = null;

		if (knots != null) {
			int n = knots.length - 1;
			if (n >= 1) {
				if (n == 1) { // Special case: Bezier curve should be a straight
								// line.
					pFirstControlPoints = new PointF[1];
					// 3P1 = 2P0 + P3
					pFirstControlPoints[0] = new PointF();
					// With one segment the control points sit at the thirds of a straight line.
					// Knots (0,0) and (3,6) give (1,2) and (2,4).
					pFirstControlPoints[0].x = (2 * knots[0].x + knots[1].x) / 3;
					pFirstControlPoints[0].y = (2 * knots[0].y + knots[1].y) / 3;

					pSecondControlPoints = new PointF[1];
					// P2 = 2P1 - P0
					pSecondControlPoints[0] = new PointF();
					pSecondControlPoints[0].x = 2 * pFirstControlPoints[0].x - knots[0].x;
					pSecondControlPoints[0].y = 2 * pFirstControlPoints[0].y - knots[0].y;

				} else {

					// Calculate first Bezier control points
					// Right hand side vector
					double[] rhs = new double[n];

					// Set right hand side X values
					for (int i = 1; i < n - 1; ++i) {
						// Interior rows of the 1-4-1 tridiagonal system. With n == 2 there are no
						// interior rows.
						rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
					}
					rhs[0] = knots[0].x + 2 * knots[1].x;
					// The last equation is 2P[n-2] + 7P[n-1] = 8K[n-1] + K[n]. It is halved so its
					// diagonal is the 3.5 the solver uses.
					rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0;
					// Get first control points x-values
					double[] x = GetFirstControlPoints(rhs);

					// Set right hand side Y values
					for (int i = 1; i < n - 1; ++i) {
						rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
					}
					rhs[0] = knots[0].y + 2 * knots[1].y;
					rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0;
					// Get first control points y-values
					double[] y = GetFirstControlPoints(rhs);

					// Fill output arrays.
					pFirstControlPoints = new PointF[n];
					pSecondControlPoints = new PointF[n];
					for (int i = 0; i < n; ++i) {
						// First control point
						pFirstControlPoints[i] = returnPointF(x[i], y[i]);
						// Second control point
						if (i < n - 1) {
							// Mirrors the next first control point about the shared knot, which
							// keeps the tangent continuous.
							pSecondControlPoints[i] = returnPointF(2 * knots[i + 1].x - x[i + 1], 2 * knots[i + 1].y - y[i + 1]);
						} else {
							// The last second control point is the midpoint between the end knot
							// and the last first control point.
							pSecondControlPoints[i] = returnPointF((knots[n].x + x[n - 1]) / 2, (knots[n].y + y[n - 1]) / 2);
						}
					}

				}

			}

		}

	}

	/******************************************************************************************
	 * ReturnPointF
	 ******************************************************************************************/
	public PointF returnPointF(double x, double y) {
		PointF temp = new PointF();
		// Truncates to whole pixels, the same way addKnote does.
		temp.x = (int) x;
		temp.y = (int) y;
		return temp;
	}

	/******************************************************************************************
	 * GetFristControlPoints
	 ******************************************************************************************/
	private double[] GetFirstControlPoints(double[] rhs) {

		/*
		 * Solves a tridiagonal system for one of coordinates (x or y) of first
		 * Bezier control points.
		 * 
		 * rhs -- Right hand side vector. a -- Tridiagonal system coefficients
		 * vector. b -- Tridiagonal system center diagonal vector. c --
		 * Tridiagonal system coefficients vector. x -- Solution vector.
		 */

		int n = rhs.length;
		double[] x = new double[n];
		double[] tmp = new double[n];

		// Thomas algorithm. The diagonal is 2 in the first row, 4 in interior rows and 3.5 in the
		// last, and the off-diagonals are 1.
		double b = 2.0;
		x[0] = rhs[0] / b;
		for (int i = 1; i < n; ++i) // Decomposition and forward substitution.
		{
			tmp[i] = 1 / b;
			b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
			x[i] = (rhs[i] - x[i - 1]) / b;
		}
		for (int i = 1; i < n; ++i) {
			// Back substitution runs from the second-to-last entry down to index 0.
			x[n - i - 1] -= tmp[n - i] * x[n - i]; // Backsubstitution.
		}

		return x;

	}
}
