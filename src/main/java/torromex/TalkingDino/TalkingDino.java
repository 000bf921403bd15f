/*
 * On creation the activity's whole content becomes a new Panel given this activity.
 */
package torromex.TalkingDino;

import android.app.Activity;
import android.os.Bundle;

public class TalkingDino extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Panel(this));
	}
}
