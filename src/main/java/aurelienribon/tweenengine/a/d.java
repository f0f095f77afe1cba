package aurelienribon.tweenengine.a;

/**
 * The Quad.INOUT curve: slow at both ends and fastest in the middle.
 */
class d extends Quad {
	@Override
	public final float compute(float t) {
		if ((t *= 2) < 1) return 0.5f * t * t;
		return -0.5f * ((--t) * (t - 2) - 1);
	}

	@Override
	public String toString() {
		return "Quad.INOUT";
	}
}
