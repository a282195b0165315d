package io.vertx.json.schema.reactivex;

import io.vertx.core.json.JsonObject;
import io.vertx.json.schema.common.ValidatorFactory;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.reactivex.core.json.pointer.JsonPointer;

import java.util.function.Predicate;

/**
 * A {@link SchemaParser} holds a specific dialect for parsing schemas.
 * <p>
 * <strong>WARNING</strong>: This class is generated. DO NOT EDIT.
 */

@RxGen(io.vertx.json.schema.SchemaParser.class)
public class SchemaParser {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    SchemaParser that = (SchemaParser) o;
    return this.delegate.equals(that.delegate);
  }
  
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  public static final TypeArg<SchemaParser> __TYPE_ARG = new TypeArg<>(
    obj -> new SchemaParser((io.vertx.json.schema.SchemaParser) obj),
    SchemaParser::getDelegate
  );

  private final io.vertx.json.schema.SchemaParser delegate;
  
  public SchemaParser(io.vertx.json.schema.SchemaParser delegate) {
    this.delegate = delegate;
  }

  public SchemaParser(Object delegate) {
    this.delegate = (io.vertx.json.schema.SchemaParser)delegate;
  }

  public io.vertx.json.schema.SchemaParser getDelegate() {
    return delegate;
  }

  /**
   * Parse a schema from json
   */
  public Schema parse(JsonObject jsonSchema) { 
    Schema ret = Schema.newInstance(delegate.parse(jsonSchema));
    return ret;
  }

  public Schema parse(JsonObject jsonSchema, JsonPointer schemaPointer) { 
    Schema ret = Schema.newInstance(delegate.parse(jsonSchema, schemaPointer.getDelegate()));
    return ret;
  }

  /**
   * Parse a boolean schema
   */
  public Schema parse(Boolean jsonSchema) { 
    Schema ret = Schema.newInstance(delegate.parse(jsonSchema));
    return ret;
  }

  public Schema parse(Boolean jsonSchema, JsonPointer schemaPointer) { 
    Schema ret = Schema.newInstance(delegate.parse(jsonSchema, schemaPointer.getDelegate()));
    return ret;
  }

  /**
   * Parse a schema from a string
   */
  public Schema parseFromString(String unparsedJson) { 
    Schema ret = Schema.newInstance(delegate.parseFromString(unparsedJson));
    return ret;
  }

  public Schema parseFromString(String unparsedJson, JsonPointer schemaPointer) { 
    Schema ret = Schema.newInstance(delegate.parseFromString(unparsedJson, schemaPointer.getDelegate()));
    return ret;
  }

  /**
   * Get the internal {@link SchemaRouter} used by this parser instance
   */
  public SchemaRouter getSchemaRouter() { 
    SchemaRouter ret = SchemaRouter.newInstance(delegate.getSchemaRouter());
    return ret;
  }

  /**
   * Create a schema parser with OpenAPI 3 dialect
   */
  public static SchemaParser createOpenAPI3SchemaParser(SchemaRouter router) { 
    SchemaParser ret = newInstance(io.vertx.json.schema.SchemaParser.createOpenAPI3SchemaParser(router.getDelegate()));
    return ret;
  }

  /**
   * Create a schema parser with Draft 7 Schema dialect
   */
  public static SchemaParser createDraft7SchemaParser(SchemaRouter router) { 
    SchemaParser ret = newInstance(io.vertx.json.schema.SchemaParser.createDraft7SchemaParser(router.getDelegate()));
    return ret;
  }

  /**
   * Create a schema parser with 2019-09 Draft Schema dialect
   */
  public static SchemaParser createDraft201909SchemaParser(SchemaRouter router) { 
    SchemaParser ret = newInstance(io.vertx.json.schema.SchemaParser.createDraft201909SchemaParser(router.getDelegate()));
    return ret;
  }

  public SchemaParser withValidatorFactory(ValidatorFactory factory) { 
    delegate.withValidatorFactory(factory);
    return this;
  }

  /**
   * Update the supported string formats, defining custom string format validator
   * @param formatName the name of the format
   * @param predicate the validation logic
   */
  public SchemaParser withStringFormatValidator(String formatName, Predicate<String> predicate) { 
    delegate.withStringFormatValidator(formatName, predicate);
    return this;
  }


  public static SchemaParser newInstance(io.vertx.json.schema.SchemaParser arg) {
    return arg != null ? new SchemaParser(arg) : null;
  }
}
