package io.vertx.reactivex.amqp;

import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

/**
 * Represents an AMQP Message.
 *
 * <p>
 *
 * <NOTE/> this class has been generated from the {@link io.vertx.amqp.AmqpMessage original} non RX-ified interface using Vert.x codegen.
 */

@RxGen(io.vertx.amqp.AmqpMessage.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class AmqpMessage implements RxDelegate {


  @Override
  public String toString() {
    // The text comes from the core message unchanged.
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    // Two wrappers are equal exactly when their core messages are equal.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AmqpMessage that = (AmqpMessage) o;
    return delegate.equals(that.delegate);
  }
  
  @Override
  public int hashCode() {
    // Uses the core message's hash so that it agrees with equals.
    return delegate.hashCode();
  }
  // Constructor-based hook: null becomes a wrapper around null, unlike with newInstance.
  public static final TypeArg<AmqpMessage> __TYPE_ARG = new TypeArg<>(    obj -> new AmqpMessage((io.vertx.amqp.AmqpMessage) obj),
    AmqpMessage::getDelegate
  );

  private final io.vertx.amqp.AmqpMessage delegate;
  
  public AmqpMessage(io.vertx.amqp.AmqpMessage delegate) {
    this.delegate = delegate;
  }

  // Anything other than a core AmqpMessage fails the cast with ClassCastException; null is stored.
  public AmqpMessage(Object delegate) {
    this.delegate = (io.vertx.amqp.AmqpMessage)delegate;
  }

  @Override
  public io.vertx.amqp.AmqpMessage getDelegate() {
    return delegate;
  }


  // Returns the rx builder wrapper around a new core builder.
  public static AmqpMessageBuilder create() { 
    AmqpMessageBuilder ret = AmqpMessageBuilder.newInstance(io.vertx.amqp.AmqpMessage.create());
    return ret;
  }

  /**
   * Creates a message builder from an existing message.
   * @param existing the existing message
   * @return the builder to create a new message
   */
  public static AmqpMessageBuilder create(AmqpMessage existing) { 
    // The message is unwrapped first, so a null existing throws NullPointerException here.
    AmqpMessageBuilder ret = AmqpMessageBuilder.newInstance(io.vertx.amqp.AmqpMessage.create(existing.getDelegate()));
    return ret;
  }

  /**
   * @return {@code true} if the durable flag is set to {@code true} in the header section of this message.
   */
  public boolean isDurable() { 
    boolean ret = delegate.isDurable();
    return ret;
  }

  /**
   * @return {@code true} if the first acquisition flag is set to {@code true} in the header section of this message.
   */
  public boolean isFirstAcquirer() { 
    boolean ret = delegate.isFirstAcquirer();
    return ret;
  }

  /**
   * @return the message priority (between 0 and 255).
   */
  public int priority() { 
    // The range is 0 to 255 per the documentation above. An int keeps values above 127 positive,
    // whereas a byte would turn 200 into -56.
    int ret = delegate.priority();
    return ret;
  }

  /**
   * @return the existing delivery count.
   */
  public int deliveryCount() { 
    int ret = delegate.deliveryCount();
    return ret;
  }

  /**
   * @return the ttl in milliseconds
   */
  public long ttl() { 
    long ret = delegate.ttl();
    return ret;
  }

  /**
   * @return the non-null message id.
   */
  public String id() { 
    String ret = delegate.id();
    return ret;
  }

  /**
   * @return the address, usually computed from the 'to' field
   */
  public String address() { 
    String ret = delegate.address();
    return ret;
  }

  /**
   * @return the reply-to, {@code null} if not set
   */
  public String replyTo() { 
    String ret = delegate.replyTo();
    return ret;
  }

  /**
   * @return the correlation id, {@code null} if not set
   */
  public String correlationId() { 
    String ret = delegate.correlationId();
    return ret;
  }

  /**
   * @return true if the message has no body.
   */
  public boolean isBodyNull() { 
    boolean ret = delegate.isBodyNull();
    return ret;
  }

  // Each bodyAs accessor forwards directly; this wrapper does no type check or conversion of its
  // own.
  public boolean bodyAsBoolean() { 
    boolean ret = delegate.bodyAsBoolean();
    return ret;
  }

  public byte bodyAsByte() { 
    byte ret = delegate.bodyAsByte();
    return ret;
  }

  public short bodyAsShort() { 
    short ret = delegate.bodyAsShort();
    return ret;
  }

  public int bodyAsInteger() { 
    int ret = delegate.bodyAsInteger();
    return ret;
  }

  public long bodyAsLong() { 
    long ret = delegate.bodyAsLong();
    return ret;
  }

  public float bodyAsFloat() { 
    float ret = delegate.bodyAsFloat();
    return ret;
  }

  public double bodyAsDouble() { 
    double ret = delegate.bodyAsDouble();
    return ret;
  }

  public char bodyAsChar() { 
    char ret = delegate.bodyAsChar();
    return ret;
  }


  // Returns the core Buffer type from io.vertx.core.buffer, not an rx wrapper.
  public Buffer bodyAsBinary() { 
    Buffer ret = delegate.bodyAsBinary();
    return ret;
  }

  public String bodyAsString() { 
    String ret = delegate.bodyAsString();
    return ret;
  }

  public String bodyAsSymbol() { 
    String ret = delegate.bodyAsSymbol();
    return ret;
  }

  // The caller chooses the element type T and nothing checks it. A wrong T fails later with
  // ClassCastException, when an element is read.
  public <T> List<T> bodyAsList() { 
    List<T> ret = delegate.bodyAsList();
    return ret;
  }

  // Core JSON types are returned without wrapping.
  public JsonObject bodyAsJsonObject() { 
    JsonObject ret = delegate.bodyAsJsonObject();
    return ret;
  }

  public JsonArray bodyAsJsonArray() { 
    JsonArray ret = delegate.bodyAsJsonArray();
    return ret;
  }

  /**
   * @return the subject, {@code null} if unset
   */
  public String subject() { 
    String ret = delegate.subject();
    return ret;
  }

  /**
   * @return the content type, {@code null} if unset
   */
  public String contentType() { 
    String ret = delegate.contentType();
    return ret;
  }

  /**
   * @return the content encoding, {@code null} if unset
   */
  public String contentEncoding() { 
    String ret = delegate.contentEncoding();
    return ret;
  }

  /**
   * @return the expiration time in millisecond, 0 if unset.
   */
  public long expiryTime() { 
    long ret = delegate.expiryTime();
    return ret;
  }

  /**
   * @return the {@code creation time} in millisecond, 0 if unset
   */
  public long creationTime() { 
    long ret = delegate.creationTime();
    return ret;
  }

  /**
   * @return the group id, {@code null} if unset
   */
  public String groupId() { 
    String ret = delegate.groupId();
    return ret;
  }

  /**
   * @return the reply to group id, {@code null} if unset
   */
  public String replyToGroupId() { 
    String ret = delegate.replyToGroupId();
    return ret;
  }

  /**
   * @return the sequence id, 0 is unset.
   */
  public long groupSequence() { 
    long ret = delegate.groupSequence();
    return ret;
  }

  /**
   * @return a json object that gives access to the application properties.
   *         Changes made to this {@link io.vertx.core.json.JsonObject} are not reflected in the message. It is a copy of the
   *         application properties.
   */
  public JsonObject applicationProperties() { 
    JsonObject ret = delegate.applicationProperties();
    return ret;
  }


  // Returns this wrapper so outcome calls chain on the rx type; the core call's return value is
  // dropped.
  public AmqpMessage accepted() { 
    delegate.accepted();
    return this;
  }


  public AmqpMessage rejected() { 
    delegate.rejected();
    return this;
  }


  public AmqpMessage released() { 
    delegate.released();
    return this;
  }

  /**
   * Marks the message as modified (see AMQP Modified outcome).
   * @param deliveryFailed whether or not the delivery of the message has failed
   * @param undeliverableHere whether or not the message is not deliverable to this very consumer
   * @return current instance of {@link AmqpMessage} to chain calls.
   */
  public AmqpMessage modified(boolean deliveryFailed,
    boolean undeliverableHere) { 
    // Both flags go to the core message unchanged, in the same order.
    delegate.modified(deliveryFailed, undeliverableHere);
    return this;
  }


  public Instant bodyAsTimestamp() { 
    Instant ret = delegate.bodyAsTimestamp();
    return ret;
  }


  public UUID bodyAsUUID() { 
    UUID ret = delegate.bodyAsUUID();
    return ret;
  }


  // Null in, null out.
  public static AmqpMessage newInstance(io.vertx.amqp.AmqpMessage arg) {
    return arg != null ? new AmqpMessage(arg) : null;
  }
}
