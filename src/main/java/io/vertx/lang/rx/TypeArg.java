package io.vertx.lang.rx;

import java.util.function.Function;

/**
 * Turns a core object into its Rx wrapper and a wrapper back into the core object.
 */
public class TypeArg<T> {

  private static final TypeArg<Object> UNKNOWN = new TypeArg<>(Function.identity(), Function.identity());

  /**
   * @return a type argument that passes values through unchanged
   */
  @SuppressWarnings("unchecked")
  public static <T> TypeArg<T> unknown() {
    return (TypeArg<T>) UNKNOWN;
  }

  public final Function<Object, T> wrap;
  public final Function<T, Object> unwrap;

  public TypeArg(Function<Object, T> wrap, Function<T, Object> unwrap) {
    this.wrap = wrap;
    this.unwrap = unwrap;
  }
}
