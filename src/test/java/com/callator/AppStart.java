package com.callator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.callator.data.Feed_Item_Entity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app under Robolectric against the news service stand-in, as a
 * guest, or signed in when -Dlive.user.id names an account. Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("live.user.id");
		start(user);
		if (user != null)
			System.out.println("Signed in as " + MainActivity.mSession.getUserToken());
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/appstart.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ListView list = list();
		System.out.println("Page: " + page().getClass().getSimpleName());
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + ((Feed_Item_Entity) list.getAdapter().getItem(i)).Title);
		System.out.println("Screenshot: target/appstart.png");
	}
}
