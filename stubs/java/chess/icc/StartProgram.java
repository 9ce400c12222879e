package chess.icc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the program under Robolectric, its host here, against the stand-in chess server on
 * 127.0.0.1, logs in as a guest, prints the console's text and writes target/console.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram
{
	@Test
	public void start() throws Exception
	{
		AppRunner app = AppRunner.start();
		System.out.println("Stand-in chess server on 127.0.0.1:" + app.server.getPort());
		app.loginGuest();
		app.pump(1500);
		System.out.println("---- console ----");
		System.out.println(app.consoleText());
		View screen = app.console.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/console.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Console screen written to target/console.png");
		app.stop();
	}
}
