package aurelienribon.tweenengine.a;

/**
 * The Quad.OUT curve: it starts fast and slows down towards the end.
 */
class c extends Quad {
	@Override
	public final float compute(float t) {
		return -t * (t - 2);
	}

	@Override
	public String toString() {
		return "Quad.OUT";
	}
}
