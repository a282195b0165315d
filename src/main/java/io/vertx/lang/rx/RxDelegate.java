package io.vertx.lang.rx;

/**
 * An Rx wrapper, which gives back the core object that it forwards to.
 */
public interface RxDelegate {

  Object getDelegate();
}
