/*
 * Edits a nickname passed in as the "name" extra; save returns the trimmed text as "name" with
 * RESULT_OK, while back closes without setting a result.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.MySPUtils;

/*填写昵称*/
public class NameAcitvity extends Activity{
	
	private TextView tv_title;
	private Button bt_back,bt_save;
	private EditText et_user_name;
	private  String id;
	
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.name);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("昵称");
		bt_back=(Button)findViewById(R.id.bt_back);
		bt_save=(Button)findViewById(R.id.bt_save);
		et_user_name=(EditText)findViewById(R.id.et_user_name);
		name=this.getIntent().getStringExtra("name");
		et_user_name.setText(name);
		id=MySPUtils.getString(getApplicationContext(), "id", "");
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Trimmed, so an entry of only spaces comes back as an empty string, which the
				// caller receives as is.
				intent.putExtra("name", et_user_name.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
