/*
 * Both tests cast each argument to Sprite, compare y first and look at layer only when y is equal.
 * The two tests differ only when y and layer are both equal.
 */
package unnamed;

import com.topdgame.aquarius.Comparer;

// Orders sprites by y, then by layer
final class DepthComparator implements Comparer {
	
	public final boolean isBefore(Object o1, Object o2) {

			// Strict test: two sprites at the same y and the same layer give false here, while
			// isBeforeOrSame gives true.
			if (((Sprite)o1).getY() < ((Sprite)o2).getY())
				return true;
			else if (((Sprite)o1).getY() == ((Sprite)o2).getY())
				if (((Sprite)o1).layer < ((Sprite)o2).layer)
					return true;
				else
					return false;
			else
				return false;
	}
	
	public final boolean isBeforeOrSame(Object o1, Object o2) {

		if (((Sprite)o1).getY() < ((Sprite)o2).getY()) 
			return true;
		else if (((Sprite)o1).getY() == ((Sprite)o2).getY()) 
			if (((Sprite)o1).layer <= ((Sprite)o2).layer)
				return true;
			else
				return false;
		else
			return false;
	}
}
