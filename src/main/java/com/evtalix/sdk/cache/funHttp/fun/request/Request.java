/*
 * Describes one HTTP call: its URL, its method (GET or POST), its headers, its ordered parameters
 * and a listener that the send methods notify. execute() hands the call to HttpImpl's queue and
 * FileExecute() to HttpFileImpl's; both call sendStart first. Parameters are rendered as one
 * URL-encoded form string, used as the body by getRequestBody and as the query by buildUrl, and
 * getRequestUrl picks between the bare URL and the built one. Subclasses decide how a
 * NetworkResponse or FileResponse becomes an HttpResponse of T. Cache control is parsed lazily
 * from the headers.
 */
package com.evtalix.sdk.cache.funHttp.fun.request;

import com.evtalix.sdk.cache.funHttp.fun.HttpFileImpl;
import com.evtalix.sdk.cache.funHttp.fun.HttpImpl;
import com.evtalix.sdk.cache.funHttp.fun.response.CacheControl;
import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;
import com.evtalix.sdk.utils.LMH5GameLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Request<T> {

    /**
     * Defaults to Method.GET.
     */
    public Request(String url) {
        this(url, Method.GET);
    }

    /**
     * The header map and the parameter list start empty; neither the url nor the method is
     * checked.
     */
    public Request(String url, int requestMethod) {
        this.mUrl = url;
        this.mRequestMethod = requestMethod;
        mParams = new LinkedList();
        mHeads = new HashMap<>();
    }

    /**
     * 请求url
     */
    private String mUrl;
    /**
     * 请求方式
     */
    private int mRequestMethod;

    /**
     * Keyed by header name, so a later head() or param() with the same key replaces the earlier
     * value.
     */
    private Map<String, String> mHeads;

    /**
     * 请求参数
     */
    private LinkedList mParams;

    public String getUrl() {
        return mUrl;
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }


    public Map<String, String> getHeads() {
        return mHeads;
    }

    /**
     * Null keys or values are silently dropped, unlike param, which throws; returns this for
     * chaining.
     */
    public Request<T> head(String key, String value) {
        if (key != null && value != null) {
            mHeads.put(key, value);
        }
        return this;
    }


    /**
     * Parameters keep their insertion order and their duplicates: a=1 then a=2 gives "a=1&a=2&",
     * while the header map keeps only a=2.
     */
    public Request<T> param(String key, String value) {
        LMH5GameLogger.d("key=" + key + " value=" + value);
        if (key != null && value != null) {
            // every parameter is also sent as a header
            head(key, value);
            mParams.add(new Node(key, value));
        } else {
            throw new NullPointerException("key：" + key + " value：" + value);
        }
        return this;
    }

    /**
     * Set this before execute() or FileExecute(), because those call sendStart at once; with no
     * listener, every send method does nothing.
     */
    public Request<T> response(HttpResponse.Listener<T> responseListener) {
        this.mResponseListener = responseListener;
        return this;
    }

    public void sendStart() {
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    public void sendFinish() {
        if (mResponseListener != null) {
            mResponseListener.onFinish();
        }
    }

    public void sendResponse(T response) {
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }


    /**
     * Only IOException reaches the listener, so the workers wrap other failures in one.
     */
    public void sendError(IOException exception) {
        if (mResponseListener != null) {
            mResponseListener.onError(exception);
        }
    }

    public interface Method {
        /**
         * Supported request methods.
         */

        int GET = 0;
        int POST = 1;
    }

    @Override
    public String toString() {
        String method;
        // An unknown method yields an empty prefix, as in "==>/p?", and the URL part always comes
        // from buildUrl, even for POST.
        switch (mRequestMethod) {
            case Method.GET: {
                method = "GET";
                break;
            }
            case Method.POST: {
                method = "POST";
                break;
            }
            default: {
                method = "";
            }
        }
        return method + "==>" + buildUrl();
    }

    public byte[] getRequestBody() {
        // With no parameters the result is null, not an empty array.
        if (mParams.isEmpty()) {
            return null;
        } else {
            try {
                StringBuilder builder = new StringBuilder();
                for (Node node : mParams) {
                    // Keys and values are URL-encoded, here and in buildUrl.
                    builder.append(URLEncoder.encode(node.key, DEFAULT_PARAMS_ENCODING));
                    builder.append('=');
                    builder.append(URLEncoder.encode(node.value, DEFAULT_PARAMS_ENCODING));
                    builder.append('&');
                }
                // With a=1 and b="x y" this yields "a=1&b=x+y&", trailing '&' included.
                return builder.toString().getBytes(DEFAULT_PARAMS_ENCODING);
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException(DEFAULT_PARAMS_ENCODING, uee);
            }
        }
    }

    public abstract HttpResponse<T> parseNetworkResponse(NetworkResponse networkResponse);

    public abstract HttpResponse<T> parseFileResponse(FileResponse fileResponse);


    /**
     * Stays null until cacheControl() first runs.
     */
    private volatile CacheControl cacheControl;

    /**
     * Lazily parses the cache control from the request headers.
     */
    public CacheControl cacheControl() {
        // The field is read once into a local so the check and the return see one value.
        // Concurrent first calls may each parse, and the last write is kept. Headers added after
        // the first parse are not re-read.
        CacheControl result = cacheControl;
        return result != null ? result : (cacheControl = CacheControl.parse(mHeads));
    }

    /**
     * @return url
     */
    public String buildUrl() {
        // The '?' is always added. With url "/p" and a=1 the result is "/p?a=1&", keys and values
        // URL-encoded as in the body.
        byte[] query = getRequestBody();
        return mUrl + "?" + (query == null ? "" : convertString(query));
    }

    public String getRequestUrl() {
        // GET with a=1 on "/p" gives "/p?a=1&". POST, or no parameters at all, returns the bare
        // url and leaves the parameters to getRequestBody.
        return mParams.isEmpty() || mRequestMethod == Method.POST ? mUrl : buildUrl();
    }

    public String convertString(byte[] data) {
        try {
            // Java always supports UTF-8, so the catch only satisfies the checked exception; a
            // null array throws NullPointerException.
            return new String(data, DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, e);
        }
    }

    /**
     * Queues on HttpFileImpl, which is served by ten FileThread workers.
     */
    public void FileExecute() {
        HttpFileImpl.execute(this);
    }

    /**
     * Queues on HttpImpl, which is served by three NetworkThread workers.
     */
    public void execute() {
        HttpImpl.execute(this);
    }

    private HttpResponse.Listener<T> mResponseListener;

    private static class Node {
        public Node(String key, String value) {
            this.key = key;
            this.value = value;
        }

        String key;
        String value;
        Node next;
    }

    /**
     * A minimal singly linked list. add walks to the tail on every call, so adding n parameters
     * takes O(n²) steps but keeps their order.
     */
    private static class LinkedList implements Iterable<Node> {
        Node head;

        public void add(Node n) {
            if (this.head == null) {
                this.head = n;
            } else {
                Node temp = this.head;
                while (temp.next != null) {
                    temp = temp.next;
                }
                temp.next = n;
            }
        }

        public boolean isEmpty() {
            return this.head == null;
        }

        @Override
        public Iterator<Node> iterator() {
            return new Iterator<Node>() {
                // Iteration starts from the head as it is when iterator() is called.
                Node temp = head;

                @Override
                public boolean hasNext() {
                    return temp != null;
                }

                @Override
                public Node next() {
                    Node node = temp;
                    temp = temp.next;
                    return node;
                }
            };
        }
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
}
