package chili.app.mi6tool;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A phone whose kernel gives no design capacity; runs in its own JVM, as info reads it once. */
@RunWith(RobolectricTestRunner.class)
public class MissingDesignCapacityTest {
	private static final Path DESIGN = Path.of("/sys/class/power_supply/bms/charge_full_design");

	@Test
	public void screenStillOpens() throws Exception {
		new File(DESIGN.toString()).delete();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("健康程度：0％", ((TextView) activity.findViewById(R.id.tv_healthy)).getText().toString());
	}

	@After
	public void restore() throws Exception {
		Files.writeString(DESIGN, "3000000\n");
	}
}
