package c.f.a;

/** Callback that is told about the outcome of a download. */
public interface a_2 {
}
