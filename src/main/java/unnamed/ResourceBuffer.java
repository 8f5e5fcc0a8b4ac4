package unnamed;

/**
 * The raw bytes of one resource file that LevelLoader loaded.
 */
final class ResourceBuffer {
	byte[] data;

	ResourceBuffer(LevelLoader owner) {
	}
}
