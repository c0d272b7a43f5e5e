/*
 * CPU stand-in for the GPUImage library's tone curve filter (GPUImage 2.1.0 names).
 * It reads a Photoshop curves (.acv) file: big-endian shorts, version, curve count, then per
 * curve a point count and (output, input) pairs; the curves are composite, red, green, blue.
 * Each curve becomes a 256-entry table through a natural cubic spline, and a pixel's R, G and B
 * go through the composite table, then their own channel's table.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    /** Composite, red, green, blue; identity until a curve file is read. */
    private final int[][] tables = new int[4][256];

    public GPUImageToneCurveFilter() {
        for (int[] table : this.tables) {
            for (int i = 0; i < 256; i++) {
                table[i] = i;
            }
        }
    }

    /** Reads the curves of an .acv file; curves past the fourth are ignored. */
    public void setFromCurveFileInputStream(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        data.readShort();
        int count = data.readShort();
        for (int c = 0; c < count; c++) {
            int n = data.readShort();
            double[] xs = new double[n];
            double[] ys = new double[n];
            for (int i = 0; i < n; i++) {
                ys[i] = data.readShort();
                xs[i] = data.readShort();
            }
            if (c < 4) {
                this.tables[c] = table(xs, ys);
            }
        }
    }

    @Override
    protected int filterPixel(int color) {
        // Each channel goes through the composite table and then its own. The real filter instead
        // adds both curves' offsets from the identity, so results differ when a channel curve and
        // the composite curve both bend.
        int red = this.tables[1][this.tables[0][(color >> 16) & 0xff]];
        int green = this.tables[2][this.tables[0][(color >> 8) & 0xff]];
        int blue = this.tables[3][this.tables[0][color & 0xff]];
        return (color & 0xff000000) | (red << 16) | (green << 8) | blue;
    }

    /** The spline through the points at 0..255; flat beyond the first and last point. */
    private static int[] table(double[] xs, double[] ys) {
        int n = xs.length;
        // Second derivatives, zero at both ends, from the tridiagonal system (Thomas algorithm).
        double[] m = new double[n];
        double[] diag = new double[n];
        double[] rhs = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double h0 = xs[i] - xs[i - 1];
            double h1 = xs[i + 1] - xs[i];
            diag[i] = 2 * (h0 + h1);
            rhs[i] = 6 * ((ys[i + 1] - ys[i]) / h1 - (ys[i] - ys[i - 1]) / h0);
            if (i > 1) {
                double f = h0 / diag[i - 1];
                diag[i] -= f * h0;
                rhs[i] -= f * rhs[i - 1];
            }
        }
        for (int i = n - 2; i >= 1; i--) {
            m[i] = (rhs[i] - (xs[i + 1] - xs[i]) * m[i + 1]) / diag[i];
        }
        int[] table = new int[256];
        int k = 0;
        for (int x = 0; x < 256; x++) {
            double y;
            if (x <= xs[0]) {
                y = ys[0];
            } else if (x >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (x > xs[k + 1]) {
                    k++;
                }
                double h = xs[k + 1] - xs[k];
                double toNext = xs[k + 1] - x;
                double fromPrev = x - xs[k];
                y = (m[k] * Math.pow(toNext, 3) + m[k + 1] * Math.pow(fromPrev, 3)) / (6 * h)
                        + (ys[k] / h - m[k] * h / 6) * toNext
                        + (ys[k + 1] / h - m[k + 1] * h / 6) * fromPrev;
            }
            table[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }
}
