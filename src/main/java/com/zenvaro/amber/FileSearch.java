/*
 * Browses image files and folders on external storage, starting at the paipai folder, and shows
 * them in a list with thumbnails; tapping an image opens it in Mbitmap along with its pixel size.
 * getFileList rebuilds the shared state on every folder change. That state is AllData/mData, which
 * point to the same row list (back row first, then images, then folders), and file_paths, which
 * stays index-aligned with those rows so a list position maps directly to a path. When scrolling
 * stops, the scroll listener switches rows between a placeholder drawable and a file path. A
 * background thread then posts to the Handler so the adapter redraws on the UI thread. In picker
 * mode, image files are hidden and the confirm bar returns the current folder as the result.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSearch extends Activity implements View.OnClickListener {
	/**
	 * Absolute path of the external storage root, read once when the activity object is
	 * constructed.
	 */
	final String TESS_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath().toString();
	final String PIC_PH = TESS_PATH + "/paipai";
	/**
	 * Starting folder; in picker mode it is replaced by the "key6" extra before the first listing.
	 */
	private String root = PIC_PH;   //路径名
	TextView path_tv;            //路径textview
	ListView lv;                 //组件listview
	/**
	 * Index 0 holds the parent of the shown folder, then one path per row in the same order as
	 * AllData, so a row position indexes it directly.
	 */
	private ArrayList<String> file_paths;    //存储文件路径
	MyAdapter adapter;			    //自定义adapter    
	/**
	 * After getFileList, mData and AllData refer to the same list. In each row map, "img" is
	 * either an Integer drawable (a placeholder) or a String file path to decode as a thumbnail.
	 */
	List<Map<String, Object>> mData;    	
	List<Map<String, Object>> AllData;    //所有图片及文件夹
	List<Map<String, Object>> DataLists;
	/**
	 * start is the first visible row and end is one past the last visible row; both are updated on
	 * every scroll callback and read when scrolling stops.
	 */
	int start,end;						//滑动起始位置、停止位置
	int scrolldata;						//滑动标记
	private Intent intent;
	private Button mYes;
	private Button mNo;
	/**
	 * True only when the caller requests picker mode; getFileList then lists folders only.
	 */
	private boolean isSetActivity;
	/**
	 * Lets the list scroll back to the pressed row after a delete rebuilds the adapter.
	 */
	int pressednum;						//长按的列表位置
	/**
	 * Image chosen by the last long press; the dialog buttons read it after the listener has
	 * returned.
	 */
	private File file;
	LinearLayout llt;

	//自定义adapter
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return AllData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder tag, so findViewById runs only when a row is
		 * first inflated. The text colour is reset to the colour saved at inflation because a
		 * recycled row may still carry the back-row colour.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.view, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.name = (TextView) convertView.findViewById(R.id.list_view);
				holder.color = holder.name.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//BitmapFactory.Options  用于压缩图片，防止OOM
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder rounds this down to a power of two, so thumbnails are decoded at 1/8 of
			// the width and height, which keeps memory low across many rows.
			options.inSampleSize = 15;
			holder.name.setTextColor(holder.color);
			//判断图片显示
			if (mData.get(position).get("img") instanceof Integer) {
				//区分"返回"和文件夹
				if (mData.get(position).get("name").equals("返回")) {
					// An Integer value means a placeholder. The back row gets the folder icon and
					// its own text colour; every other row gets the generic image icon.
					holder.img.setImageResource(R.drawable.dirs);
					holder.name.setTextColor(getResources().getColor(
							R.color.back_c));
				} else {
					holder.img.setImageResource(R.drawable.image);
				}
			} else {
				// A String value is a path set by getFileList or the scroll listener, and it is
				// decoded from disk again on each getView call.
				holder.img.setImageBitmap(BitmapFactory.decodeFile(AllData
						.get(position).get("img").toString(), options));

			}
			holder.name.setText((String) AllData.get(position).get("name"));
			return convertView;
		}
	}

	/**
	 * Per-row view cache stored as the row's tag; color keeps the text's original colours so they
	 * can be restored on reuse.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public ColorStateList color;
	}

	/**
	 * MY_SET_CLASS_TAG is the "class_tag" value that switches on picker mode; PATH_TAG is the
	 * result extra key for the chosen folder.
	 */
	public final static class Constant {
		public static final int MY_SET_CLASS_TAG = 1000;
		public static final String PATH_TAG = "name";
	}

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there; the
	 * scroll thread's message only triggers a redraw of rows that were already updated.
	 */
	Handler h = new Handler() {
		public void handleMessage(final Message msg) {

				adapter.notifyDataSetChanged();
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, which throws if a window feature is requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.filesearch);
        
        MobclickAgent.onError(this);
        
        //获取各个组件
        path_tv = (TextView)findViewById(R.id.tv_path);
        lv = (ListView)findViewById(R.id.lv);
        mYes = (Button) findViewById(R.id.btn_yes);
		mNo = (Button) findViewById(R.id.btn_no);
		llt = (LinearLayout) findViewById(R.id.ll_file);
		mYes.setOnClickListener(this);
		mNo.setOnClickListener(this);
		
		//获取intent
		intent = getIntent();
		// MySet tags its intent with the "class_tag" extra 1000; without it the activity is in
		// plain browse mode. In picker mode the root comes from "key6" and the confirm bar is shown.
		if (intent.getIntExtra("class_tag", 0) == Constant.MY_SET_CLASS_TAG) {
			root = intent.getStringExtra("key6");
			isSetActivity = intent.getBooleanExtra("is_activity", false);
			llt.setVisibility(LinearLayout.VISIBLE);
			
		}


		// isSetActivity is already set at this point, so in picker mode images are excluded from
		// the very first listing.
		getFileList(root);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//ListView点击事件，需要区分文件夹和文件，文件夹需要继续得到list，而文件需要打开文件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the back row, whose path is the parent folder, so tapping it goes
				// up one level.
				File  file = new File(file_paths.get(position));
				if (!file.canRead()){
					Toast.makeText(FileSearch.this, "抱歉，无法打开", Toast.LENGTH_LONG).show();
				}else if(file.isDirectory()){
					getFileList(file_paths.get(position));
				}else{
					openFile(file_paths.get(position));
				}				
			}	
		});
		
		//ListView长按事件，删除功能需要返回对应的路径和对应的ListView位置，调用方法getfilelist
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				pressednum = position;
				// Only JPG, TIF and PNG rows (case-insensitive) open the delete dialog and consume
				// the long press; every other row returns false.
				if (file_paths.get(position).toUpperCase().endsWith(".JPG") || file_paths.get(position).toUpperCase().endsWith(".TIF")
						||file_paths.get(position).toUpperCase().endsWith(".PNG")) {
					
				file = new File(file_paths.get(position));
				AlertDialog dlg = new AlertDialog.Builder(FileSearch.this)
						.create();
				dlg.show();
				dlg.setCancelable(true);
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,shrew_deletedir_dialog.xml文件中定义view内容
				window.setContentView(R.layout.shrew_deletedir_dialog);
				ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The parent folder is listed again, which rebuilds the adapter and resets
						// the scroll, so the pressed position is restored afterwards.
						if (file.exists()) {
							file.delete();
							getFileList(file.getParent());
							lv.setSelection(pressednum);
						}
						dlg.dismiss();
					}
				});
				ImageButton cancel = (ImageButton) window
						.findViewById(R.id.btn_cancel);
				// 为取消按钮添加事件,关闭对话框
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				ImageButton all = (ImageButton) window
						.findViewById(R.id.btn_all);
				// 为全部删除按钮添加事件,删除同一文件夹下的图片
				all.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Deletes every JPG, TIF or PNG in the pressed file's folder; other files
						// and subfolders are left in place.
						File ffs = new File(file.getParent());
						File[] ffss = ffs.listFiles();
						int i;
						for (i = 0; i < ffss.length; i++) {
							if (!(ffss[i].getName().toUpperCase().endsWith(".JPG")||
									 ffss[i].getName().toUpperCase().endsWith(".TIF") ||ffss[i].getName().toUpperCase().endsWith(".PNG"))){
								continue;
							}
							ffss[i].delete();
						}
						getFileList(file.getParent());
						Toast.makeText(FileSearch.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						dlg.dismiss();
					}
				});
				return true;
				}
				return false;
			}
		});
				
		//listview滑动时获取起始位置触发
		 lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// With 10 as the first visible row and 8 rows on screen, end becomes 18.
				start=firstVisibleItem;
				end=start+visibleItemCount;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Runs only once scrolling stops. With start 10 and end 18, rows below 10 or above
				// 19 revert to the placeholder. Then every image row from 7 to 20 gets its path
				// back, which keeps a three-row margin of thumbnails around the screen.
				if(scrollState == SCROLL_STATE_IDLE){
					int i;
					//可视屏幕之外用图片代替
					for (i = 0; i < AllData.size(); i++) {
						if (i < start || i > end + 1) {
							AllData.get(i).put("img", R.drawable.image);
						}
					}
					//可视屏幕用缩略图代替
					for (i = start - 3; i < end + 3; i++) {
						// These bounds checks clip the margin at both ends of the list.
						if (i >= 0 && i < AllData.size() && i < file_paths.size()) {
								if(file_paths.get(i).toUpperCase().endsWith(".JPG") || file_paths.get(i).toUpperCase().endsWith(".TIF")
										|| file_paths.get(i).toUpperCase().endsWith(".PNG")){
							        AllData.get(i).put("img",file_paths.get(i).toString());
								}
						}
					}

					//new一个线程，Handler发送消息，通知UI更新
					new Thread() {
						public void run() {
							try {
								sleep(100);
								Message msg = new Message();
								FileSearch.this.h.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}});
	}
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Decodes the full image once just to read its size, then passes the width and height as float
     * extras, together with the path, to Mbitmap.
     */
    private void openFile(String filepath){
    	Intent intent1 = new Intent();
    	//将路径和所有图片尺寸放入intent1
    	intent1.putExtra("file_path", filepath);
    	Bitmap bitmap = BitmapFactory.decodeFile(filepath);
    	float pictureWidth = bitmap.getWidth();
    	float pictureHeight = bitmap.getHeight();
    	intent1.putExtra("pictureWidth", pictureWidth);
    	intent1.putExtra("pictureHeight", pictureHeight);
        intent1.setClass(FileSearch.this, Mbitmap.class);
        
        startActivity(intent1);
    	
    }
    
    //获取文件列表并刷新到listview
    private void getFileList(String filepath){
    	// Row 0 is always the back entry. If the path is not a readable folder, listFiles returns
    	// null and the list shows only that row.
    	ArrayList<Map<String, Object>> showlists = new ArrayList<Map<String, Object>>();
    	ArrayList<Map<String, Object>> showdirlists = new ArrayList<Map<String, Object>>();
 	
    	File file = new File(filepath);
    	file_paths = new ArrayList<String>();
    	//dirsList放文件和文件夹两个路径，dirList文件夹路径
    	ArrayList<File> dirsList = new ArrayList<File>();
    	ArrayList<File> dirList = new ArrayList<File>();
    	
    	File[] fs = file.listFiles();
    	if (fs == null) {
    		fs = new File[0];
    	}
    	//添加"返回"
    	Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.image);
		map.put("name", "返回");
		showlists.add(map);
    	//添加文件和文件夹
		for(File f : fs){	
			Map<String, Object> maps = new HashMap<String, Object>();
			//设置只能打jpeg TIFF等类型
			if (!isSetActivity && (f.getName().toUpperCase().endsWith(".JPG")||
					 f.getName().toUpperCase().endsWith(".TIF") || f.getName().toUpperCase().endsWith(".PNG"))) {
				// Images are listed only outside picker mode; in picker mode an image fails the
				// folder test below and is skipped.
				maps.put("img", R.drawable.image);
				maps.put("name", f.getName());
				dirsList.add(f);
				showlists.add(maps);
			} else if(f.isDirectory()){
				maps.put("img", R.drawable.image);
				maps.put("name", f.getName());
				dirList.add(f);
				showdirlists.add(maps);
			}
		}

		//文件在前，文件夹在后
		dirsList.addAll(dirList);
		// Images come before folders in both the path list and the row list, which keeps their
		// indices aligned.
		showlists.addAll(showdirlists);
		AllData = showlists;
		mData =showlists;
		// The back row's path is the text before the last "/"; for example, "/sdcard/paipai" gives
		// "/sdcard".
		file_paths.add(filepath.substring(0, filepath.lastIndexOf("/")));
		for(File f:dirsList){
			file_paths.add(f.getPath());
		}
		int i;
		// Only the first 15 rows get thumbnails straight away; the rest stay placeholders until
		// scrolling stops on them.
		for (i = 0; i < 15; i++) {
			if (i < AllData.size() && i<file_paths.size()) {
			if (file_paths.get(i).toUpperCase().endsWith(".JPG")||
					file_paths.get(i).toUpperCase().endsWith(".TIF") ||file_paths.get(i).toUpperCase().endsWith(".PNG")) {
					AllData.get(i).put("img", file_paths.get(i));
				}
			}
		}
		// A new adapter is set on every folder change, which also returns the list to the top.
		adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
		path_tv.setText(filepath);
	}    
	public void onResume(){
		super.onResume();
		// Paired with the onPause call so the analytics library can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// Reuses the starting intent as the result, with the shown folder under "name"; the
			// bar holding this button is made visible only in picker mode.
			if (null != intent) {
				Toast.makeText(FileSearch.this, path_tv.getText(),
						Toast.LENGTH_SHORT).show();
				intent.putExtra(Constant.PATH_TAG, path_tv.getText());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.btn_no:
			finish();
			break;
		}
	}
	

}
