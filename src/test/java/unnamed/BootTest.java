package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.topdgame.aquarius.Phone;

public class BootTest {
	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot();
	}

	@Test
	public void startsAtTitle() {
		Phone.tick();
		assertEquals(1, Phone.sceneId());
	}
}
