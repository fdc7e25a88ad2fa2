/*
 * Full-screen image viewer. It reads a list of image URLs and the tapped URL from the launching
 * intent, then shows them in an ImageCycleView starting at that URL. Tapping any image closes the
 * screen.
 */
package cn.zenlalio.yinhuatang.shequ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.ImageCycleView;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/*GridView点击图片跳转的界面
 * 
 * */
public class GridViewActivity extends Activity implements ImageCycleView.ImageCycleViewListener{
	private ImageCycleView ic;
	private ArrayList<String> list;
	private ImageLoader mImageLoader;
	private String img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.gv);
	mImageLoader = ToolImage.initImageLoader(this);
	// Both extras come from the caller: "list" holds every URL and "img" the one tapped.
	list = getIntent().getStringArrayListExtra("list");
	ic = (ImageCycleView)findViewById(R.id.ic);
	// Registers this activity as the listener, which is how taps reach onImageClick.
	ic.setOnCheckedChanged(this);
	img = getIntent().getStringExtra("img");
	// The start index is the tapped URL's position, so for list [a, b, c] and img b the viewer
	// opens at 1. If img is not in the list, indexOf yields -1.
	ic.setImageResources(list, list.indexOf(img));
}

	@Override
	public void onImageClick(int position, View imageView)  {
		//单击图片的监听
		this.finish();
	
	}
}
