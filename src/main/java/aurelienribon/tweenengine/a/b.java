package aurelienribon.tweenengine.a;

/**
 * The Quad.IN curve: it starts slowly and speeds up towards the end.
 */
class b extends Quad {
	@Override
	public final float compute(float t) {
		// Squares the progress, so t=0.5 gives 0.25 and t=1 gives 1.
		return t * t;
	}

	@Override
	public String toString() {
		return "Quad.IN";
	}
}
