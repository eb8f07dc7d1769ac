/*
 * Robolectric tests that launch the activity through start() and then read its widgets and
 * shadows: one checks the channel list and the play list shown on launch, the other removes the
 * active network and follows the resulting dialog's positive button to the wireless settings
 * screen.
 */
package org.vv.musicRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

/** The start: channels, the saved play list and the network check. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsChannelsAndSavedPlayList() throws Exception {
		// Set up before start(), so the play list expected at launch holds these two titles, with
		// "second" at index 1.
		playList(false, "first", "second");
		start();

		assertNotNull(activity.servicePlayer);
		assertEquals(10, activity.lvCatelog.getCount());
		TextView name = (TextView) activity.lvCatelog.getAdapter().getView(0, null, activity.lvCatelog)
				.findViewById(R.id.tv_name);
		assertEquals("华语", name.getText().toString());
		assertEquals("http://douban.fm/j/mine/playlist?type=n&channel=1",
				((Map<?, ?>) activity.lvCatelog.getItemAtPosition(0)).get("url"));

		assertEquals(2, activity.lvPlay.getCount());
		TextView title = (TextView) activity.lvPlay.getAdapter().getView(1, null, activity.lvPlay)
				.findViewById(R.id.tv_title);
		assertEquals("second", title.getText().toString());
	}

	@Test
	public void withoutNetworkOffersTheSettings() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// A null active network must be in place before start(), because the dialog is read right
		// after it.
		shadowOf(manager).setActiveNetworkInfo(null);
		start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，无法获取在线资源，是否现在设置网络？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}
}
