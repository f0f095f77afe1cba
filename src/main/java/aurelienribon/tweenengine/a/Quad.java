package aurelienribon.tweenengine.a;

import aurelienribon.tweenengine.TweenEquation;

/**
 * Shared stateless instances. Callers use these constants rather than creating their own.
 */
public abstract class Quad extends TweenEquation {
	public static final Quad IN    = new b();
	public static final Quad OUT   = new c();
	public static final Quad INOUT = new d();
}
