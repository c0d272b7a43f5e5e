package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToneCurveTest {

    @Test
    public void compositeThenChannelCurvesHitTheirPointsAndBendSmoothlyBetween() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Version 1, four curves of (input, output) points: composite, red (inverting), green, blue.
        int[][] curves = {{0, 20, 100, 150, 255, 240}, {0, 255, 255, 0}, {0, 0, 255, 255}, {0, 0, 255, 255}};
        out.writeShort(1);
        out.writeShort(curves.length);
        for (int[] curve : curves) {
            out.writeShort(curve.length / 2);
            for (int i = 0; i < curve.length; i += 2) {
                out.writeShort(curve[i + 1]);
                out.writeShort(curve[i]);
            }
        }
        e filter = new e();
        filter.a(new ByteArrayInputStream(bytes.toByteArray()));

        Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.rgb(0, 100, 50));
        src.setPixel(1, 0, Color.rgb(255, 0, 255));
        Bitmap result = filter.a(src);

        // Red: composite first (0 -> 20), then the red curve (20 -> 235). Blue 50 lies between the
        // points: the natural spline gives 90 where a straight line would give 85.
        assertEquals(Color.rgb(235, 150, 90), result.getPixel(0, 0));
        assertEquals(Color.rgb(15, 20, 240), result.getPixel(1, 0));
    }
}
