/*
 * Shows the app's settings screen: a custom action bar with a back control, and a list whose rows
 * turn the status-bar notification on or off, pick a download folder, or show version info. Every
 * layout, string, color and id is looked up by name at runtime through Resources.getIdentifier
 * with the package name, so onCreate must set resources and packageName before any setup runs. A
 * broadcast with the close action finishes this screen. It is sent when the user stops the
 * status-bar service and when the user leaves the screen. The download location is stored in
 * AppSettings as a path relative to external storage, and the summary of list row 1 is kept in
 * step with it.
 */
package com.velvinia.touch_u.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinia.touch_u.browser.PathUtils;
import com.velvinia.touch_u.settings.AppSettings;
import com.velvinia.touch_u.util.AppUtils;
import com.velvinia.touch_u.util.MenuAdapter;
import com.velvinia.touch_u.util.SettingItem;
import com.velvinia.touch_u.notibar.NotibarHelper;
import com.velvinia.touch_u.service.LaunchService;

import java.io.File;

/**
 * This activity shows the settings and behaviour of the application.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends AppCompatActivity {
	/**
	 * Backs the list; row 1's summary is rewritten each time the download location changes.
	 */
	MenuAdapter settingsAdapter;
	/**
	 * settings, context, resources and packageName are set in onCreate, and every setup and dialog
	 * method reads them.
	 */
	AppSettings settings;
	Context context;
	Resources resources;
	String packageName;
	ListView listView;

	/**
	 * Kept so that onDestroy unregisters the same instance that registerCloseReceiver registered.
	 */
	private CloseReceiver closeReceiver;

	/**
	 * Read by onUserLeaveHint and set true on each resume.
	 */
	private boolean visible = true;

	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	private void setupActionBar() {
		// getSupportActionBar returns an action bar only when the activity's theme provides one,
		// and this method needs it.
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setBackgroundDrawable(new ColorDrawable(
				resources.getColor(resources.getIdentifier("tu_res_colorActionBar", "color",
						packageName))));

		// Hides the default icon and title so that only the custom view added below is shown.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		// Inflated with a null root because setCustomView supplies the layout params.
		View customActionBar = LayoutInflater.from(this).inflate(resources.getIdentifier("tu_res_custom_actionbar", "layout",
				packageName), null);

		TextView actionBarTitle = (TextView) customActionBar.findViewById(resources.getIdentifier("tu_res_title",
				"id", packageName));
		actionBarTitle.setText(resources.getString(resources.getIdentifier("tu_res_settings", "string", packageName)));

		LinearLayout backLayout = (LinearLayout) customActionBar.findViewById(resources.getIdentifier("tu_res_back_layout",
				"id", packageName));
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		actionBar.setCustomView(customActionBar, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		actionBar.setDisplayShowCustomEnabled(true);

		// The custom view's parent is cast to Toolbar; zeroing its content insets removes the
		// default start padding so the custom view spans the full width.
		Toolbar parent = (Toolbar) customActionBar.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	/**
	 * Finishes this activity when the close broadcast arrives, including the one this activity
	 * sends itself.
	 */
	class CloseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.velvinia.touch_u.ACTION_CLOSE")){
				finish();
			}
		}
	}

	/**
	 * Adds one row for each entry of the array_settings resource. Only rows 1 and 3 get summaries;
	 * the rest get empty strings. For example, with sdkVersion 1.2 and app name App, row 3 reads
	 * 1.2(App).
	 */
	private void setupSettingsList() {
		String sdkVersion = settings.getSdkVersion();
		String appName = AppUtils.getAppName(context);
		settingsAdapter = new MenuAdapter(this, false);
		String[] settingsItems = resources.getStringArray(resources.getIdentifier("array_settings", "array",
				packageName));

		for (int i = 0; i < settingsItems.length; i++) {
			String itemSummary = "";
			if (i == 1) {
				// Row 1 shows the storage directory, a slash, then the stored relative location.
				itemSummary = AppUtils.externalStorageDir + "/" + settings.getDownloadLocation();
			} else if (i == 3) {
				itemSummary = sdkVersion + "(" + appName + ")";
			}
			settingsAdapter.addItem(new SettingItem(settingsItems[i], itemSummary,
					false, false));
		}

		listView.setAdapter(settingsAdapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * Positions here must follow the order of array_settings: 0 is the status bar and 1 is the
	 * download folder; other rows do nothing on click.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			switch (position) {
			case 0:
				onStatusBarClicked();
				break;
			case 1:
				// When external storage is not writable, an alert is shown instead of the folder
				// chooser; its OK button only closes it.
				if (!AppUtils.isExternalStorageWritable()) {
					new AlertDialog.Builder(context)
							.setTitle(resources.getString(resources.getIdentifier("tu_res_error_sdcard_title",
											"string", packageName)))
							.setMessage(resources.getString(resources.getIdentifier("tu_res_error_sdcard_message",
											"string", packageName)))
							.setPositiveButton(
									resources.getString(resources.getIdentifier("tu_res_action_ok", "string",
											packageName)),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) { }
									})
							.setIcon(android.R.drawable.ic_dialog_alert).show();
				} else {
					showDownloadFolderDialog();
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * When the status bar is open, asks for confirmation before stopping it; otherwise turns it on
	 * through NotibarHelper with no prompt.
	 */
	private void onStatusBarClicked() {
		if (settings.isStatusBarOpen()) {
			showStopServiceDialog();
		} else {
			NotibarHelper.enableNotibar(context);
		}
	}

	private void showStopServiceDialog() {
		AlertDialog.Builder stopDialog = new AlertDialog.Builder(context);
		stopDialog.setTitle(resources.getString(resources.getIdentifier("tu_res_action_status_bar",
				"string", packageName)));
		stopDialog.setMessage(resources.getString(resources.getIdentifier("tu_res_status_confirm_message",
				"string", packageName)));
		stopDialog.setPositiveButton(
				resources.getString(resources.getIdentifier("tu_res_action_yes", "string", packageName)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stops the service, cancels its notification by the shared id and clears
						// both status-bar flags. It then broadcasts close so that other screens
						// listening for it finish, and finishes this one.
						context.stopService(new Intent(context, LaunchService.class));
						NotificationManager notificationManager = (NotificationManager)
								context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(NotibarHelper.NOTIBAR_ID);
						settings.setStatusBar(false);
						settings.setStatusBarOpen(false);
						
						Intent intent = new Intent("com.velvinia.touch_u.ACTION_CLOSE");
						sendBroadcast(intent);
						
						finish();
					}
				});
		stopDialog.setNegativeButton(
				resources.getString(resources.getIdentifier("tu_res_action_no", "string", packageName)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
		stopDialog.create().show();
	}

	private void showDownloadFolderDialog() {
		AlertDialog.Builder folderDialog = new AlertDialog.Builder(context);
		String[] downloadFolders = resources.getStringArray(resources.getIdentifier(
				"array_download_folder", "array", packageName));
		// Preselects row 0 only when the stored location equals the standard downloads directory
		// name; any other value, including a custom path, preselects row 1.
		int checkedItem = settings.getDownloadLocation().equals(
				Environment.DIRECTORY_DOWNLOADS) ? 0 : 1;

		folderDialog.setTitle(resources.getString(resources.getIdentifier("tu_res_downlaod", "string",
				packageName)));
		folderDialog.setSingleChoiceItems(downloadFolders, checkedItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 saves at once and refreshes row 1's summary. Row 1 opens a text
						// dialog and leaves the setting unchanged until that dialog's OK is
						// pressed.
						switch (which) {
						case 0:
							settings.setDownloadLocation(Environment.DIRECTORY_DOWNLOADS);
							settingsAdapter.setItemSummary(1, AppUtils.externalStorageDir
									+ "/"
									+ Environment.DIRECTORY_DOWNLOADS);
							settingsAdapter.notifyDataSetChanged();
							break;
						case 1:
							showDirectoryDialog();
							break;
						}
					}
				});
		// OK only closes the dialog, since each choice is applied when it is clicked.
		folderDialog.setPositiveButton(
				resources.getString(resources.getIdentifier("tu_res_action_ok", "string", packageName)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
		folderDialog.create().show();
	}

	@SuppressLint("InflateParams")
	private void showDirectoryDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with a null root because the dialog's setView places it.
		final View dirLayout = inflater.inflate(resources.getIdentifier(
				"tu_res_input_download_dir", "layout", packageName), null);

		TextView dirText = (TextView) dirLayout.findViewById(resources.getIdentifier(
				"tu_res_textView", "id", packageName));
		// The storage root is shown as a fixed prefix, and the edit field holds only the relative
		// location.
		dirText.setText(AppUtils.externalStorageDir + "/");

		final EditText editText = (EditText) dirLayout.findViewById(resources.getIdentifier(
				"tu_res_dirText", "id", packageName));
		editText.setText(settings.getDownloadLocation());

		int errorColor = resources.getColor(resources.getIdentifier("tu_res_error_red",
				"color", packageName));
		int validColor = AppUtils.getEditTextColor(context);

		editText.setTextColor(validColor);
		// The watcher recolors the text as it changes to show whether the path is writable; it
		// does not stop OK from saving.
		editText.addTextChangedListener(new DirectoryTextWatcher(editText,
				errorColor, validColor));

		AlertDialog.Builder directoryDialog = new AlertDialog.Builder(context);
		directoryDialog.setTitle(resources.getString(resources.getIdentifier("tu_res_downlaod", "string",
				packageName)));
		directoryDialog.setView(dirLayout);

		directoryDialog.setPositiveButton(
		resources.getString(resources.getIdentifier("tu_res_action_ok", "string", packageName)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String editTextString = editText.getText().toString();
						// The entered text is resolved under the external storage directory, and
						// the folder is created when it is missing. The setting and row 1's
						// summary are then updated with the text as entered.
						File file = new File(Environment.getExternalStorageDirectory(),
								editTextString);

						if (!file.exists()) {
							file.mkdirs();
						}

						settings.setDownloadLocation(editTextString);
						settingsAdapter.setItemSummary(1, AppUtils.externalStorageDir
								+ "/" + editTextString);
						settingsAdapter.notifyDataSetChanged();
					}
				});

		directoryDialog.create().show();
	}

	/**
	 * Static, so it holds no reference to the activity, only the field it recolors and the two
	 * colors.
	 */
	static class DirectoryTextWatcher implements TextWatcher {
		private final EditText editText;
		private final int errorColor;
		private final int validColor;

		public DirectoryTextWatcher(EditText editText, int errorColor,
				int validColor) {
			this.editText = editText;
			this.errorColor = errorColor;
			this.validColor = validColor;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Checks the full path built from the storage directory and the current text; for
			// example, the text Music/tu is checked as the storage directory followed by
			// /Music/tu.
			if (!PathUtils.isWritable(AppUtils.externalStorageDir
					+ "/" + s.toString())) {
				editText.setTextColor(errorColor);
			} else {
				editText.setTextColor(validColor);
			}
		}
	}

	/**
	 * Order matters here: resources and packageName must be set before setContentView and every
	 * lookup, and settings must be loaded before setupSettingsList reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Honeycomb and later only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.onCreate(savedInstanceState);
			context = this;
			resources = context.getResources();
			packageName = context.getPackageName();
			setContentView(resources.getIdentifier("tu_res_activity_settings", "layout",
							packageName));
			listView = (ListView) findViewById(resources.getIdentifier("tu_res_listSettings", "id",
							packageName));
			
			// Registered here and unregistered in onDestroy.
			registerCloseReceiver();

			settings = AppSettings.getInstance(this);
			setupActionBar();
			setupSettingsList();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	/**
	 * Runs when the user leaves by their own action, such as pressing Home; the close broadcast
	 * also finishes other screens registered for it, and then this one finishes.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (visible) {
			sendBroadcast(new Intent("com.velvinia.touch_u.ACTION_CLOSE"));
			finish();
		}
	}
	
	private void registerCloseReceiver() {
		// The filter admits only the close action, which is the one action that onReceive acts on.
		IntentFilter closeFilter = new IntentFilter("com.velvinia.touch_u.ACTION_CLOSE");
		closeReceiver = new CloseReceiver();
		registerReceiver(closeReceiver, closeFilter);
	}
}
