/*
 * Builds and applies 3x3 projective matrices that map one quadrilateral onto another. squareToQuad
 * solves the matrix taking the unit square's corners (0,0), (1,0), (1,1), (0,1) to the given
 * points in that order. quadToSquare inverts it through the adjugate, and quadToQuad chains the
 * two with multiply. The transform methods map points in place, dividing by the third homogeneous
 * coordinate.
 */
package app.core;

public final class PerspectiveTransform {
    /**
     * Row-major entries: rows 0 and 1 give the x and y numerators, and row 2 gives the divisor w =
     * m20*x + m21*y + m22.
     */
    private final float m00;
    private final float m01;
    private final float m02;
    private final float m10;
    private final float m11;
    private final float m12;
    private final float m20;
    private final float m21;
    private final float m22;

    private PerspectiveTransform(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
    }

    public static PerspectiveTransform quadToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float x0p, float y0p, float x1p, float y1p, float x2p, float y2p, float x3p, float y3p) {
        // The product applies qToS first and then the square-to-target map, because multiply puts
        // its argument on the right; source corner i lands on target corner i.
        PerspectiveTransform qToS = quadToSquare(x0, y0, x1, y1, x2, y2, x3, y3);
        return squareToQuad(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p).multiply(qToS);
    }

    /**
     * Points are interleaved as x, y, x, y and overwritten with their images; an odd-length array
     * throws ArrayIndexOutOfBoundsException on the last y read.
     */
    public void transformPoints(float[] points) {
        int max = points.length;
        float m00 = this.m00;
        float m01 = this.m01;
        float m02 = this.m02;
        float m10 = this.m10;
        float m11 = this.m11;
        float m12 = this.m12;
        float m20 = this.m20;
        float m21 = this.m21;
        float m22 = this.m22;
        for (int i = 0; i < max; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            // A zero divisor gives Infinity or NaN under float division rather than an exception.
            float denominator = (m20 * x) + (m21 * y) + m22;
            points[i] = ((m00 * x) + (m01 * y) + m02) / denominator;
            points[i + 1] = ((m10 * x) + (m11 * y) + m12) / denominator;
        }
    }

    /**
     * Parallel arrays: the count comes from xValues, so yValues must be at least as long.
     */
    public void transformCoords(float[] xValues, float[] yValues) {
        int n = xValues.length;
        for (int i = 0; i < n; i++) {
            float x = xValues[i];
            float y = yValues[i];
            float denominator = (this.m20 * x) + (this.m21 * y) + this.m22;
            xValues[i] = ((this.m00 * x) + (this.m01 * y) + this.m02) / denominator;
            yValues[i] = ((this.m10 * x) + (this.m11 * y) + this.m12) / denominator;
        }
    }

    public static PerspectiveTransform squareToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // dx3 and dy3 are zero exactly when x0 + x2 = x1 + x3, and likewise for y, so the
        // diagonals share a midpoint. For example, (0,0), (2,0), (3,1), (1,1) gives rows (2, 1,
        // 0), (0, 1, 0), (0, 0, 1), which send (1,1) to (3,1).
        float dx3 = (x0 - x1) + x2 - x3;
        float dy3 = (y0 - y1) + y2 - y3;
        // Affine case: the quad is a parallelogram
        if (dx3 == 0.0f && dy3 == 0.0f) {
            return new PerspectiveTransform(x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0.0f, 0.0f, 1.0f);
        }
        float dx1 = x1 - x2;
        float dx2 = x3 - x2;
        float dy2 = y3 - y2;
        float dy1 = y1 - y2;
        float dx3b = x3 - x0;
        float dy3b = y3 - y0;
        // The perspective terms a13 and a23 solve a 2x2 linear system by Cramer's rule, and both
        // share this determinant.
        float denominator = (dx1 * dy2) - (dx2 * dy1);
        float a13 = ((dx3 * dy2) - (dx2 * dy3)) / denominator;
        float a23 = ((dx1 * dy3) - (dx3 * dy1)) / denominator;
        return new PerspectiveTransform((x1 - x0) + (a13 * x1), dx3b + (a23 * x3), x0, (a13 * y1) + (y1 - y0), (a23 * y3) + dy3b, y0, a13, a23, 1.0f);
    }

    public static PerspectiveTransform quadToSquare(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // The adjugate is enough because transformPoints divides by w, so its scale factor cancels
        // for every point.
        return squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3).adjoint();
    }

    // Adjugate matrix, the inverse up to a scale factor
    PerspectiveTransform adjoint() {
        return new PerspectiveTransform((this.m11 * this.m22) - (this.m21 * this.m12), (this.m21 * this.m02) - (this.m01 * this.m22), (this.m01 * this.m12) - (this.m11 * this.m02), (this.m20 * this.m12) - (this.m10 * this.m22), (this.m00 * this.m22) - (this.m20 * this.m02), (this.m10 * this.m02) - (this.m00 * this.m12), (this.m10 * this.m21) - (this.m20 * this.m11), (this.m20 * this.m01) - (this.m00 * this.m21), (this.m00 * this.m11) - (this.m10 * this.m01));
    }

    /**
     * Returns this times matrix; applying the product to a point equals applying matrix first and
     * then this.
     */
    PerspectiveTransform multiply(PerspectiveTransform matrix) {
        return new PerspectiveTransform((this.m00 * matrix.m00) + (this.m01 * matrix.m10) + (this.m02 * matrix.m20), (this.m00 * matrix.m01) + (this.m01 * matrix.m11) + (this.m02 * matrix.m21), (this.m00 * matrix.m02) + (this.m01 * matrix.m12) + (this.m02 * matrix.m22), (this.m10 * matrix.m00) + (this.m11 * matrix.m10) + (this.m12 * matrix.m20), (this.m10 * matrix.m01) + (this.m11 * matrix.m11) + (this.m12 * matrix.m21), (this.m10 * matrix.m02) + (this.m11 * matrix.m12) + (this.m12 * matrix.m22), (this.m20 * matrix.m00) + (this.m21 * matrix.m10) + (this.m22 * matrix.m20), (this.m20 * matrix.m01) + (this.m21 * matrix.m11) + (this.m22 * matrix.m21), (this.m20 * matrix.m02) + (this.m21 * matrix.m12) + (this.m22 * matrix.m22));
    }
}
