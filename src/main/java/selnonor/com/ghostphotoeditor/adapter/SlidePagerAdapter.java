/*
 * Supplies four fixed drawable slides to a ViewPager. Each page is inflated when the pager asks
 * for its position and removed again in destroyItem. The inflated view itself serves as the page
 * key.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lillc.ghostinphoto.R;

public class SlidePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * The page count and order come from this array. Position i shows images[i], from 0 to 3.
     */
    private Integer[] images = {R.drawable.slide1, R.drawable.slide2, R.drawable.slide3, R.drawable.slide4};
    private Context context;

    public SlidePagerAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A match is by identity, because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on every page creation.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_viewpager_sliding, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_slide);
        imageView.setImageResource(images[position]);
        ViewPager pager = (ViewPager) container;
        // The page must be added to the container here; the pager does not attach the returned
        // view itself.
        pager.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        // The object is the view that instantiateItem returned for this position, so removing it
        // undoes that addView.
        View view = (View) object;
        pager.removeView(view);
    }
}
