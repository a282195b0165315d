package io.vertx.json.schema.reactivex;

import io.reactivex.Single;
import io.vertx.core.AsyncResult;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.json.schema.SchemaRouterOptions;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.reactivex.core.Vertx;
import io.vertx.reactivex.core.file.FileSystem;
import io.vertx.reactivex.core.http.HttpClient;
import io.vertx.reactivex.core.json.pointer.JsonPointer;
import io.vertx.reactivex.impl.AsyncResultSingle;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The central registry of {@link Schema}s.
 * <p>
 * <strong>WARNING</strong>: This class is generated. DO NOT EDIT.
 */

@RxGen(io.vertx.json.schema.SchemaRouter.class)
public class SchemaRouter {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    SchemaRouter that = (SchemaRouter) o;
    return this.delegate.equals(that.delegate);
  }
  
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  public static final TypeArg<SchemaRouter> __TYPE_ARG = new TypeArg<>(
    obj -> new SchemaRouter((io.vertx.json.schema.SchemaRouter) obj),
    SchemaRouter::getDelegate
  );

  private final io.vertx.json.schema.SchemaRouter delegate;
  
  public SchemaRouter(io.vertx.json.schema.SchemaRouter delegate) {
    this.delegate = delegate;
  }

  public SchemaRouter(Object delegate) {
    this.delegate = (io.vertx.json.schema.SchemaRouter)delegate;
  }

  public io.vertx.json.schema.SchemaRouter getDelegate() {
    return delegate;
  }

  private static final TypeArg<Schema> SCHEMA_TYPE_ARG = new TypeArg<>(
    obj -> Schema.newInstance((io.vertx.json.schema.Schema) obj),
    schema -> schema.getDelegate()
  );

  /**
   * Resolve a cached schema from the reference.
   * 
   *  This will resolve ref with the following rules:
   *  <li> If fragment is an alias, return the schema registered for the alias, if any.
   *  <li> If fragment is an embedded pointer, resolve the pointer with current document (with scope) and parse the embedded schema.
   *  <li> If fragment is not a pointer, but still a fragment, then resolve this against base uri and load and parse its relative schema.
   *  <li> Otherwise resolve directly base uri and load its parsed schema.
   */
  public Schema resolveCachedSchema(JsonPointer refPointer, JsonPointer schemaScope, SchemaParser parser) { 
    Schema ret = Schema.newInstance(delegate.resolveCachedSchema(refPointer.getDelegate(), schemaScope.getDelegate(), parser.getDelegate()));
    return ret;
  }

  /**
   * Resolve a reference against the given scope
   */
  public void resolveRef(JsonPointer pointer, JsonPointer scope, SchemaParser schemaParser, Handler<AsyncResult<Schema>> handler) { 
    delegate.resolveRef(pointer.getDelegate(), scope.getDelegate(), schemaParser.getDelegate(), new Handler<AsyncResult<io.vertx.json.schema.Schema>>() {
      public void handle(AsyncResult<io.vertx.json.schema.Schema> ar) {
        if (ar.succeeded()) {
          handler.handle(Future.succeededFuture(Schema.newInstance(ar.result())));
        } else {
          handler.handle(Future.failedFuture(ar.cause()));
        }
      }
    });
  }

  /**
   * Resolve a reference against the given scope, ignoring the result
   */
  public void resolveRef(JsonPointer pointer, JsonPointer scope, SchemaParser schemaParser) { 
    resolveRef(pointer, scope, schemaParser, ar -> { });
  }

  /**
   * Resolve a reference against the given scope
   * @return fulfilled successful with the resolved schema or fulfilled with throwable, if resolve fails
   */
  public Single<Schema> rxResolveRef(JsonPointer pointer, JsonPointer scope, SchemaParser schemaParser) { 
    return AsyncResultSingle.toSingle(handler -> {
      resolveRef(pointer, scope, schemaParser, handler);
    });
  }

  /**
   * Add a schema into the registry with a specific scope or pointer where it's applicable.
   */
  public SchemaRouter addSchemaWithScope(Schema schema, JsonPointer scope) { 
    delegate.addSchemaWithScope(schema.getDelegate(), scope.getDelegate());
    return this;
  }

  /**
   * Add the fact the provided schema uri can match the provided alias.
   */
  public SchemaRouter addSchemaAlias(Schema schema, String alias) { 
    delegate.addSchemaAlias(schema.getDelegate(), alias);
    return this;
  }

  /**
   * Add a schema json to this registry and bind it with the provided uri
   */
  public SchemaRouter addJson(String uri, JsonObject object) { 
    delegate.addJson(uri, object);
    return this;
  }

  /**
   * @return all the router registered schema
   */
  public List<Schema> registeredSchemas() { 
    List<Schema> ret = delegate.registeredSchemas().stream().map(elt -> Schema.newInstance(elt)).collect(Collectors.toList());
    return ret;
  }

  /**
   * Create a new, uncached router. Reactive style.
   * @param vertx the vertx instance
   */
  public static SchemaRouter create(Vertx vertx, SchemaRouterOptions schemaRouterOptions) { 
    SchemaRouter ret = newInstance(io.vertx.json.schema.SchemaRouter.create(vertx.getDelegate(), schemaRouterOptions));
    return ret;
  }

  /**
   * Create a new, uncached router. Reactive style.
   * @param client the http client instance
   * @param fs the filesystem instance
   */
  public static SchemaRouter create(HttpClient client, FileSystem fs, SchemaRouterOptions schemaRouterOptions) { 
    SchemaRouter ret = newInstance(io.vertx.json.schema.SchemaRouter.create(client.getDelegate(), fs.getDelegate(), schemaRouterOptions));
    return ret;
  }

  public SchemaRouter addSchema(Schema schema, io.vertx.core.json.pointer.JsonPointer[] aliasScopes) { 
    delegate.addSchema(schema.getDelegate(), aliasScopes);
    return this;
  }

  public SchemaRouter addJson(URI uri, JsonObject object) { 
    delegate.addJson(uri, object);
    return this;
  }


  public static SchemaRouter newInstance(io.vertx.json.schema.SchemaRouter arg) {
    return arg != null ? new SchemaRouter(arg) : null;
  }
}
