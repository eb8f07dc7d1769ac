/*
 * Lets the user pick a folder on external storage in a custom AlertDialog. open lists a folder's
 * subfolders, tapping a row opens the folder behind it, and the save button passes the folder on
 * screen to the callback. open keeps folders in step with the rows, so a row position indexes its
 * File. It needs tvPath and lvFolder, which showSaveFileDialog sets before its first call.
 */
package org.vv.business;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vv.musicRadio.R;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

/**
 * 选择保存文件夹的对话框，从SD卡根目录开始浏览
 */
public class SaveDialog {

	public interface ISaveDialogCallback {
		/**
		 * folderPath 为选中文件夹的路径
		 */
		void saveFile(String folderPath);
	}

	Context context;
	TextView tvPath;
	ListView lvFolder;
	File currentDir;
	/**
	 * 与列表各行对应的文件夹
	 */
	List<File> folders = new ArrayList<File>();

	public SaveDialog(Context context) {
		this.context = context;
	}

	public void showSaveFileDialog(final ISaveDialogCallback callback) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown first, so the content set next replaces the standard layout that
		// showing builds.
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.save_alert);

		tvPath = (TextView) window.findViewById(R.id.tv_path);
		lvFolder = (ListView) window.findViewById(R.id.lv_folder);
		Button btnSave = (Button) window.findViewById(R.id.btn_save);

		lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				open(folders.get(position));
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// Uses the folder open at the moment of the click, so saving straight away gives
				// the storage root.
				callback.saveFile(currentDir.getPath());
			}
		});

		open(Environment.getExternalStorageDirectory());
	}

	/**
	 * 列出文件夹的子文件夹，根目录以下的第一行 ".." 返回上一级
	 */
	void open(File dir) {
		currentDir = dir;
		folders.clear();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (!dir.equals(Environment.getExternalStorageDirectory())) {
			// Index 0 maps to the parent, matching the '..' row; the root gets no such row, so
			// browsing cannot go above it.
			folders.add(dir.getParentFile());
			data.add(row(R.drawable.folder0, ".."));
		}
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable folder, which leaves only the '..' row.
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					folders.add(file);
					data.add(row(R.drawable.folder, file.getName()));
				}
			}
		}
		tvPath.setText(dir.getPath());
		lvFolder.setAdapter(new SimpleAdapter(context, data,
				R.layout.folder_dialog_list_item, new String[] { "icon", "name" },
				new int[] { R.id.iv_logo, R.id.tv_name }));
	}

	private Map<String, Object> row(int icon, String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", icon);
		map.put("name", name);
		return map;
	}
}
