/*
 * Holds two process-wide analytics objects, each behind a LazyValue whose create() builds it from
 * provider lookups. Creating the factory calls analyserConfigHolder.get(), so asking for the
 * analyser also produces the session manager it is wired to. The HTTP client handed to the factory
 * is a LazyHttpClient. It forwards every HttpClient call to a client it fetches by name the first
 * time any method runs, so building the factory does not itself request a client from
 * HttpClientProvider.
 */
package com.meituan.android.singleton;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import com.meituan.android.base.analyse.AnalyseFactory;

public class AnalyserSingletons {
  private static final LazyValue<AnalyseFactory.SessionManager> analyserConfigHolder = new LazyValue<AnalyseFactory.SessionManager>() {
    @Override
    protected AnalyseFactory.SessionManager create() {
      // The fingerprint, application context and analyse provider are read when create() runs, not
      // when the class loads.
      return new AnalyseFactory.SessionManager(FingerprintProvider.get(), AppContextHolder.getContext(), AnalyseProvider.get());
    }
  };
  
  private static final LazyValue<AnalyseFactory> analyserHolder = new LazyValue<AnalyseFactory>() {
    @Override
    protected AnalyseFactory create() {
      // The session manager comes through analyserConfigHolder.get(), the same call
      // getAnalyserConfig() makes, rather than from a fresh constructor call.
      return new AnalyseFactory(new LazyHttpClient("analyser"), AnalyseProvider.get(), analyserConfigHolder.get());
    }
  };
  
  public static AnalyseFactory.SessionManager getAnalyserConfig() {
    return analyserConfigHolder.get();
  }
  
  public static AnalyseFactory getAnalyser() {
    return analyserHolder.get();
  }
  
  /**
   * Stands in for a real HttpClient until first use: each interface method calls ensureDelegate,
   * then forwards its arguments unchanged, or returns null when the provider yielded no client.
   */
  static class LazyHttpClient implements HttpClient {
    
    String name;
    /**
     * volatile so that a thread skipping the lock in ensureDelegate still sees a client fully
     * published by another thread.
     */
    volatile HttpClient delegate;
    
    LazyHttpClient(String name) {
      this.name = name;
    }

    /**
     * Double-checked locking: the unlocked test keeps calls lock-free once the client is set, and
     * the second test inside the lock stops two racing threads from each fetching a client. If
     * getClient returns null, delegate stays null and the next call tries again.
     */
    private void ensureDelegate() {
      if(delegate == null) {
        synchronized(this) {
          if(delegate == null) {
            delegate = HttpClientProvider.getClient(name);
          }
        }
      }
    }
    
    @Override
    public HttpParams getParams() {
      ensureDelegate();
      // Null here means the provider gave no client, and the caller receives null instead of an
      // exception.
      if(delegate != null) {
        return delegate.getParams();
      }
      return null;
    }

    @Override
    public ClientConnectionManager getConnectionManager() {

      ensureDelegate();
      if(delegate != null) {
        return delegate.getConnectionManager();
      }
      return null;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException,
        ClientProtocolException {

      // A null response means no client was available, not that the request failed; IOExceptions
      // from the delegate pass through unchanged.
      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(request);
      }
      return null;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context)
        throws IOException, ClientProtocolException {

      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(request, context);
      }
      return null;
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request)
        throws IOException, ClientProtocolException {

      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(target, request);
      }
      return null;
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
        throws IOException, ClientProtocolException {

      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(target, request, context);
      }
      return null;
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
        throws IOException, ClientProtocolException {
      
      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(request, responseHandler);
      }
      return null;
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler,
        HttpContext context) throws IOException, ClientProtocolException {
      
      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(request, responseHandler, context);
      }
      return null;
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request,
        ResponseHandler<? extends T> responseHandler) throws IOException,
        ClientProtocolException {
      
      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(target, request, responseHandler);
      }
      return null;
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request,
        ResponseHandler<? extends T> responseHandler, HttpContext context)
        throws IOException, ClientProtocolException {
      
      ensureDelegate();
      if(delegate != null) {
        return delegate.execute(target, request, responseHandler, context);
      }
      return null;
    }
  }
}
