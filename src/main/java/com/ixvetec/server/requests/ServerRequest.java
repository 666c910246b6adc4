package com.ixvetec.server.requests;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.URIManager;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.ServicesManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for one server API call. It builds the URL, signs the request when asked, sends it
 * over HTTP and turns the JSON reply into a ServerRequestResponse<T>. Subclasses must supply
 * isSuccessErrorCode and override the parseOutput variant that matches the shape of their reply.
 */
public abstract class ServerRequest<T> implements IServerRequest<T> {

    //Member variables
    protected String apiMethodTemplate;
    private HTTPMethod httpRequestMethod;
    private int requestType;
    private boolean signatureRequired;
    private boolean responseSignatureRequired;
    private IServerRequestScheduler.Priority defaultPriority;
    private int maxRetries;
    private ServerRequestParams serverRequestParams;
    private ServerRequestListener<T> listener;

    //Constants used as default values
    protected static final IServerRequestScheduler.Priority DEFAULT_PRIORITY = IServerRequestScheduler.Priority.NORMAL;
    protected static final IServerRequestScheduler.Priority URGENT_PRIORITY = IServerRequestScheduler.Priority.URGENT;
    protected static final IServerRequestScheduler.Priority VERY_URGENT_PRIORITY = IServerRequestScheduler.Priority.VERY_URGENT;
    /**
     * The scheduler may re-enqueue a failed request until this many retries are used up.
     */
    protected static final int DEFAULT_MAX_NUMBER_OF_RETRIES = 10;
    protected static final boolean DEFAULT_SIGNATURE_REQUIRED = true;
    protected static final boolean DEFAULT_RESPONSE_SIGNATURE_REQUIRED = false;

    //Constants used to build HTTP headers
    protected static final String HEADER_ACCEPT = "Accept";
    protected static final String RESPONSE_FORMAT = "application/json";

    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String HEADER_ACCEPT_ENCODING_VALUE = "gzip, deflate";
    protected static final String HEADER_AUTHORIZATION = "Authorization";
    protected static final String HEADER_USER_AGENT = "User-Agent";
    protected static final String HEADER_USER_AGENT_VALUE = "Android";

    /**
     * API version sent to the URI builder. The constructors set it to the configured API_VERSION
     * ("8"), and getFullRequestUrl treats that value as the case where no version argument is passed.
     */
    public String API_V;

    //Request types
    public static final int REQUEST_TYPE_NORMAL = 0;
    public static final int REQUEST_TYPE_INIT = 1;

    //Constants used to parse JSON
    protected static String RESPONSE_JSON_FIELD = "response";
    protected static String SHOW_JSON_FIELD = "show";
    protected static String ERROR_MESSAGE_JSON_FIELD = "errormessage";
    protected static String ERROR_LIST_JSON_FIELD = "errorlist";
    protected static String ERRORS_JSON_FIELD = "errors";
    protected static String POST_PREVIEW_JSON_FIELD = "postpreview";
    private static final String TAG = ServerRequest.class.getSimpleName();

    /**
     * This enum contains the types of HTTP methods used for HTTP requests
     */
    public enum HTTPMethod {
        GET,
        POST,
        POST_WITH_FILES
    }

    /**
     * Constructor
     *
     * @param apiMethodTemplate   String representing the final path that has to be accessed in the server
     *                            The parameters that has to be used to build the api method have to be represented by
     *                            %X%, where X should be 1, 2, 3, etc... starting always by 1
     * @param httpRequestMethod   The HTPP request method to be used to request this particular request
     * @param requestType         Set the request type
     * @param signatureRequired   Sets if a signature has to be included when building the URL to access the server (this
     *                            signature is for being sure that the user is authenticated)
     * @param defaultPriority     Sets the default priority of this request, this will be taken in count for scheduling it
     *                            when it is enqueued
     * @param maxRetries          Sets the maximum allowed of retries for this request (when an error happens it could
     *                            be re-enqueued again until it reaches its maximum number of retries)
     * */

    public ServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod) {
        // Defaults are a normal request type, a signed request, an unsigned response, NORMAL
        // priority and 10 retries.
        this(apiMethodTemplate, httpRequestMethod, REQUEST_TYPE_NORMAL, DEFAULT_SIGNATURE_REQUIRED, DEFAULT_RESPONSE_SIGNATURE_REQUIRED,
                DEFAULT_PRIORITY, DEFAULT_MAX_NUMBER_OF_RETRIES);

        API_V = RequestServicesManager.API_VERSION;
    }

    public ServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod, int requestType, boolean signatureRequired,
                         boolean responseSignatureRequired, IServerRequestScheduler.Priority defaultPriority,
                         int maxRetries) {
        this.apiMethodTemplate = apiMethodTemplate;
        this.httpRequestMethod = httpRequestMethod;
        this.requestType = requestType;
        this.signatureRequired = signatureRequired;
        this.responseSignatureRequired = responseSignatureRequired;
        this.defaultPriority = defaultPriority;
        this.maxRetries = maxRetries;

        API_V = RequestServicesManager.API_VERSION;
    }

    /**
     * Builds the request params from up to two key/value pairs (as GET or POST params depending on the
     * HTTP method) and executes the request asynchronously
     * */
    public void go(String akey, String aval, String bkey, String bval, ServerRequestListener<T> listener) {
        // A pair is added only when both its key and its value are non-null, so passing all nulls
        // sends an empty parameter list rather than no list.
        List<BasicNameValuePair> getList = new ArrayList<>();
        if (akey != null && aval != null) {
            getList.add(new BasicNameValuePair(akey, aval));
        }
        if (bkey != null && bval != null) {
            getList.add(new BasicNameValuePair(bkey, bval));
        }

        ServerRequestParams serverRequestParams;

        // GET params go into the URI list and POST params into the body list. POST_WITH_FILES has
        // no attachment argument here, so it is rejected.
        if (httpRequestMethod == HTTPMethod.GET) {
            serverRequestParams = new ServerRequestParams(getList, null, null);
        } else if (httpRequestMethod == HTTPMethod.POST) {
            serverRequestParams = new ServerRequestParams(null, getList, null);
        } else {
            throw new UnsupportedOperationException();
        }

        asyncExecute(serverRequestParams, listener);
    }

    /**
     * Executes the request asynchronously with a single key/value param
     * */
    public void go(String lKey, String lVal, ServerRequestListener<T> listener) {
        go(lKey, lVal, null, null, listener);
    }

    /**
     * Executes a request asynchronously (it is enqueued to be executed as soon as possible)
     *
     * @param serverRequestParams Params for building the request
     */
    @Override
    public void asyncExecute(ServerRequestParams serverRequestParams, ServerRequestListener<T> listener) {
        //Request to be queued
        RequestServicesManager.getServerRequestScheduler().enqueueRequest(this, serverRequestParams, listener, listener,
                getDefaultPriority());
    }

    /**
     * Uses the ServerRequestParams and listener that were set on this request. If other ServerRequestParams
     * are needed, use the method asyncExecute(ServerRequestParams serverRequestParams, listener)
     */
    @Override
    public void asyncExecute() {
        // Uses whatever was stored through the setters. Either value may still be null if the
        // setters were never called.
        asyncExecute(getServerRequestParams(), getServerRequestListener());
    }


    /**
     * Executes a request in a synchronous manner
     * WARNING: Do not use this method from the main thread or else your interface would hang waiting for
     * the request to be performed
     *
     * @param serverRequestParams Params for building the request
     * @return ServerRequestResponse<T> containing the server response parsed as an object of the specified class
     * @throws Exception
     */
    @Override
    public ServerRequestResponse<T> execute(ServerRequestParams serverRequestParams) throws Exception {
        Log.d(TAG, "Executing request for method " + getApiMethodTemplate());
        if (serverRequestParams != null) {
            Log.d(TAG, "GetParams: [" + getApiMethodTemplate() + "] " + serverRequestParams.getUriParameters());
            Log.d(TAG, "PostParams: [" + getApiMethodTemplate() + "] " + serverRequestParams.getPostParameters());
        } else {
            Log.d(TAG, "This ServerRequest has no params");
        }
        
        //Gets the authentication info
        AuthenticationInfo authenticationInfo = null;
        // Authentication info is needed both to sign the outgoing URL and to check the reply's
        // signature. It is fetched once and reused for both, and stays null when neither is
        // required.
        if (isSignatureRequired() || isResponseSignatureRequired()) {
            authenticationInfo = getAuthenticationInfo(serverRequestParams);
        }

        //Builds the full request URL
        String fullUri = getFullRequestUrl(serverRequestParams, authenticationInfo, API_V);
        GoogleAnalyticsTracker tracker = ServicesManager.getGoogleAnalyticsTracker();
        if (tracker != null) {
            // Analytics records only the API method: the URL carries the access token, the
            // signature and the parameter values.
            tracker.trackPageView(getApiMethod(serverRequestParams));
        }

        //Builds the HTTP headers
        List<BasicNameValuePair> headers = getRequestHeaders(serverRequestParams);

        //Sends the request to the server
        IHTTPRequest httpRequest = sendRequestToServer(fullUri, headers, serverRequestParams);

        int responseCode = httpRequest.getResponseCode();
        // Only HTTP 200 is parsed. Any other status code, including other 2xx codes, ends in the
        // IOException below.
        if (HttpURLConnection.HTTP_OK == responseCode) {
            String responseMessage = httpRequest.getResponseMessage();
            Log.d(TAG, "Debug: responseMessage.length()=" + responseMessage.length());

            Log.e(TAG, getApiMethodTemplate() + " JSON Response= " + responseMessage);

            // The signature is checked against the raw reply text before any parsing. A mismatch
            // becomes an INVALID_API_SIGNATURE error response rather than an exception, so the
            // caller's error path handles it.
            if (isResponseSignatureRequired()) {
                boolean isValidSignature = isValidResponseSignature(responseMessage, httpRequest, authenticationInfo);
                if (!isValidSignature) {
                    return new ServerRequestResponse<>(null,
                            new AppError(ErrorCodes.INVALID_API_SIGNATURE));
                }
            }

            return processResponse(responseMessage, httpRequest);
        }

        throw new IOException("Unexpected HTTP server response code (" + responseCode + ")");
    }

    /**
     * This method is executed after server request was finished with success
     *
     * @param serverRequestParams
     * @param listener
     * @param responseResult
     */
    @Override
    public void onSuccess(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener, Object responseResult) {
        // The scheduler hands back an untyped listener and result. The casts assume they were
        // enqueued by this request with its own T.
        if (listener != null) {
            ((ServerRequestListener<T>) listener).onServerRequestSuccess((T) responseResult);
        }
    }

    /**
     * This method is executed after server request encounters an error
     *
     * @param serverRequestParams
     * @param listener
     * @param responseError
     */
    @Override
    public void onError(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener, AppError responseError) {
        if (listener != null) {
            listener.onServerRequestError(responseError);
        }

    }

    /**
     * This method is executed after server request was canceled
     *
     * @param serverRequestParams
     * @param listener
     */
    @Override
    public void onCanceled(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener) {
        if (listener != null) {
            listener.onServerRequestCanceled();
        }
    }

    /**
     * Parses the json output that was received from the server (when the server response was a JSONObject)
     *
     * @param jsonObject   The JSONObject from where the output is extracted
     * @param httpRequest  The IHTTPRequest that was used to send the server request
     * @return ServerRequestResponse<T>     A ServerRequestResponse object which contains the output parsed from the server response
     * @throws                              JSONException
     */
    protected ServerRequestResponse<T> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Default for requests whose reply is never a JSON object. A subclass that gets object
        // replies must override this, or processResponse throws.
        throw new UnsupportedOperationException("The method parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) is not implemented for " +
                getClass().getName());
    }

    /**
     * Parses the json output that was received from the server (when the server response was a JSONArray)
     *
     * @param jsonArray    The Array from where the output is extracted
     * @param httpRequest  The IHTTPRequest that was used to send the server request
     * @return ServerRequestResponse<T>     A ServerRequestResponse object which contains the output parsed from the server response
     * @throws                              JSONException
     */
    protected ServerRequestResponse<T> parseOutput(JSONArray jsonArray, IHTTPRequest httpRequest)
            throws JSONException {
        // Default for requests whose reply is never a JSON array. Any reply starting with "["
        // reaches this method.
        throw new UnsupportedOperationException("The method parseOutput(JSONArray jsonArray, IHTTPRequest httpRequest) is not implemented for " +
                getClass().getName());
    }

    /**
     * Builds the API method part of the URL that should be accessed to perform the server request
     *
     * @param serverRequestParams The params needed for building the URL
     * @return String             The API method part of the URL
     */
    protected String getApiMethod(ServerRequestParams serverRequestParams) {
        // Returns the template unchanged. Subclasses whose template holds %1%, %2%… placeholders
        // override this to substitute values from the params.
        return apiMethodTemplate;
    }

    /**
     * Returns the AuthenticationInfo
     *
     * @param serverRequestParams The params needed for building the URL
     * @return AuthenticationInfo  The AuthenticationInfo
     */
    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams) {
        //Sets the authentication info
        IAuthenticator authenticator = RequestServicesManager.getAuthenticator();
        // Only called when one of the signature flags is set.
        AuthenticationInfo authenticationInfo = authenticator.getAuthenticationInfo();

        return authenticationInfo;
    }

    /**
     * Builds the full URL that should be accessed to perform the server request
     *
     * @param serverRequestParams The params needed for building the URL
     * @param authenticationInfo  The AuthenticationInfo that will have the token needed to send the request so the server
     *                            can identify the user making the request
     * @return String             The full URL that should be used to request the server
     */
    protected String getFullRequestUrl(ServerRequestParams serverRequestParams, AuthenticationInfo authenticationInfo, String API_V) {
        //Builds the full URI
        URIManager uriManager = RequestServicesManager.getURIManager();

        //Gets the API method to be requested
        String apiMethod = getApiMethod(serverRequestParams);

        List<BasicNameValuePair> getParams = null;
        if (serverRequestParams != null) {
            getParams = serverRequestParams.getUriParameters();
        }

        String fullUri;
        // The configured version uses the builder overloads without a version argument. Any other value is
        // passed through explicitly. Signed requests also pass the authentication info so it can
        // go into the URL.
        if (API_V.equals(RequestServicesManager.API_VERSION)) {
            if (isSignatureRequired()) {
                fullUri = uriManager.buildFullURL(apiMethod, authenticationInfo, getParams);
            } else {
                fullUri = uriManager.buildFullURL(apiMethod, getParams);
            }
        } else {
            if (isSignatureRequired()) {
                fullUri = uriManager.buildFullURL(apiMethod, authenticationInfo, getParams, API_V);
            } else {
                fullUri = uriManager.buildFullURL(apiMethod, getParams, API_V);
            }
        }

        Log.d(TAG, "Full URL: " + fullUri);

        return fullUri;
    }

    /**
     * Builds the HTTP headers that will be used for the request
     *
     * @param serverRequestParams The params needed for building the URL
     * @return List<BasicNameValuePair> A list containing headers names and values
     * @throws Exception
     */
    protected List<BasicNameValuePair> getRequestHeaders(ServerRequestParams serverRequestParams)
            throws Exception {
        // Every request sends the same three headers. Subclasses can override this to add more,
        // for example an Authorization header.
        List<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair(HEADER_USER_AGENT, HEADER_USER_AGENT_VALUE));
        headers.add(new BasicNameValuePair(HEADER_ACCEPT, RESPONSE_FORMAT));
        headers.add(new BasicNameValuePair(HEADER_ACCEPT_ENCODING, HEADER_ACCEPT_ENCODING_VALUE));

        return headers;
    }

    /**
     * Uses the provided URL and headers so send an HTTP request to the server
     *
     * @param fullUri             The full URL to be used for the request
     * @param headers             List of headers to be sent in the request
     * @param serverRequestParams The params needed for building the URL
     * @return IHTTPRequest       The IHTTPRequest that performed the request
     * @throws IOException
     */
    protected IHTTPRequest sendRequestToServer(String fullUri, List<BasicNameValuePair> headers,
                                               ServerRequestParams serverRequestParams) throws IOException {
        //Sends the request to the server
        IHTTPRequest httpRequest = RequestServicesManager.getHttpRequestFactory().newHTTPRequestInstance();

        List<BasicNameValuePair> postParams = null;
        switch (getHTTPRequestMethod()) {
            case GET:
                httpRequest.sendGetRequest(fullUri, headers);
                break;
            case POST:
                if (serverRequestParams != null) {
                    postParams = serverRequestParams.getPostParameters();
                }
                httpRequest.sendPostRequest(fullUri, postParams, headers);
                break;
            case POST_WITH_FILES:
                // POST_WITH_FILES assumes non-null params, unlike POST, which tolerates null and
                // sends no body params.
                postParams = serverRequestParams.getPostParameters();
                List<BasicNameValuePair> attachParams = serverRequestParams.getAttachParameters();
                httpRequest.sendPostFileRequest(fullUri, attachParams, postParams, headers);
                break;
            // An unmatched method sends nothing, yet the request object is still returned. Its
            // response code then decides what execute does.
            default:
                break;
        }

        return httpRequest;
    }

    private boolean isValidResponseSignature(String responseMessage, IHTTPRequest httpRequest, AuthenticationInfo authenticationInfo) {
        String serverSignature = httpRequest.getHeader(HEADER_AUTHORIZATION);
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        long initializationCheckSignatureTime = SystemClock.elapsedRealtime();
        IServerRequestSigner serverRequestSigner = RequestServicesManager.getServerRequestSigner();
        boolean isValidSignature = serverRequestSigner.checkServerResponseSignature(responseMessage, serverSignature, authenticationInfo);
        Log.d(TAG, "Validate response signature - total time (milliseconds)=" + (SystemClock.elapsedRealtime() - initializationCheckSignatureTime));
        return isValidSignature;
    }

    /* Parses the raw response; a response that is not valid JSON is wrapped in a
     * JSONObject under the "result" key */
    private ServerRequestResponse<T> processResponse(String rawString, IHTTPRequest httpRequest) throws JSONException {
        /* Unescapes &amp; in the response */

        String responseMessage = rawString.replace("&amp;", "&");

        ServerRequestResponse<T> serverRequestResponse;

        // The reply is treated as an array only if its very first character is "[". Leading
        // whitespace sends it down the object path instead. Array replies skip the error-code
        // extraction entirely.
        if (responseMessage.startsWith("[")) {
            JSONArray responseJsonObject = getJSONArray(responseMessage);
            Log.d(TAG, "Debug: JSON Response= " + responseJsonObject);
            //Parses the server output (this method should be overriden by the child classes)
            serverRequestResponse = parseOutput(responseJsonObject, httpRequest);
        } else {
            JSONObject responseJsonObject = null;
            try {
                responseJsonObject = getJSONObject(responseMessage);
                Log.e("JSON_OB", responseJsonObject.toString());
                // Long replies are pretty-printed with an indent of 4 and logged one line at a
                // time at verbose level. This keeps each log entry short; shorter replies are
                // logged in a single line.
                if (responseJsonObject.toString().length() > 2500) {
                    Log.d(TAG, "Debug: JSON Response= LARGE JSON Use verbose to see spam!");
                    for (String str : responseJsonObject.toString(4).split("\n")) {
                        Log.v(TAG, str);
                    }
                } else {
                    Log.d(TAG, "Debug: JSON Response= " + responseJsonObject);
                }

                // A recognised error in the reply short-circuits parsing, so parseOutput sees only
                // replies without an error code, or with a success code.
                AppError appError = getAppErrorCode(responseJsonObject);

                if (appError != null) {
                    serverRequestResponse = new ServerRequestResponse<T>(null, appError);
                } else {
                    //Parses the server output (this method should be overriden by the child classes)
                    serverRequestResponse = parseOutput(responseJsonObject, httpRequest);
                }
            } catch (JSONException e) {
                // Text that is not valid JSON is not treated as an error. It is wrapped as
                // {"result": text} and given to the object parseOutput, so subclasses expecting
                // plain-text replies read it from "result". A JSON reply that parseOutput could
                // not read is an unexpected response.
                if (responseJsonObject == null) {
                    JSONObject resultJsonObject = new JSONObject();
                    resultJsonObject.put("result", responseMessage);
                    serverRequestResponse = parseOutput(resultJsonObject, httpRequest);
                } else {
                    serverRequestResponse = new ServerRequestResponse<T>(null,
                            new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, e));
                }
            }
        }
        return serverRequestResponse;
    }


    /**
     * Extracts the first error code found under the "response" object. "errormessage" takes
     * priority. Otherwise "errorlist" is used, falling back to "postpreview.errorlist", and then
     * to its "errors" entry. Returns null when no code is found, or when isSuccessErrorCode
     * accepts the code.
     */
    protected AppError getAppErrorCode(JSONObject responseJsonObject) {
        AppError appError = null;

        boolean isError = false;
        String errorCodeText = null;
        String errorExtraInfo = null;
        Map<String, String> errorParams = null;

        JSONObject jsonObject = responseJsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (jsonObject != null) {
            Object auxErrorObject = jsonObject.opt(ERROR_MESSAGE_JSON_FIELD);
            if (auxErrorObject != null) {
                if (auxErrorObject instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) auxErrorObject;
                    // A two-element array is read as [code, extra info]. Any other length keeps
                    // only element 0 as the code. An empty array gives the empty string from
                    // optString, not null.
                    if (jsonArray.length() == 2) {
                        String auxCurrentErrorCode = jsonArray.optString(0);
                        String auxCurrentExtraInfo = jsonArray.optString(1);

                        if (!isError) {
                            isError = true;
                            errorCodeText = auxCurrentErrorCode;
                            errorExtraInfo = auxCurrentExtraInfo;
                        }//else ignored since it already is error
                    } else {
                        String auxCurrentErrorCode = jsonArray.optString(0);
                        if (!isError) {
                            isError = true;
                            errorCodeText = auxCurrentErrorCode;
                        }//else ignored since it already is error
                    }
                } else if (auxErrorObject instanceof String) {
                    // A plain string is the code itself, with no extra info.
                    errorCodeText = (String) auxErrorObject;
                    isError = true;
                }
            } else {
                // This path runs only when "errormessage" is absent. A present but non-string,
                // non-array "errormessage" yields no code at all.
                auxErrorObject = jsonObject.opt(ERROR_LIST_JSON_FIELD);
                if (auxErrorObject == null) {
                    //Falls back to the error list inside the post preview
                    JSONObject aux = jsonObject.optJSONObject(POST_PREVIEW_JSON_FIELD);
                    if (aux != null) {
                        auxErrorObject = aux.opt(ERROR_LIST_JSON_FIELD);
                    }
                    // Inside the post-preview list, the nested "errors" value replaces the list
                    // only when it exists. Otherwise the object itself is examined below.
                    if (auxErrorObject != null && auxErrorObject instanceof JSONObject) {
                        Object auxAuxObject = ((JSONObject) auxErrorObject).opt(ERRORS_JSON_FIELD);
                        if (auxAuxObject != null) {
                            auxErrorObject = auxAuxObject;
                        }
                    }
                }

                if (auxErrorObject != null) {
                    if (auxErrorObject instanceof JSONArray) {
                        // errorParams is created only for array error lists. String entries are
                        // collected as keys with null values, for example ["a","b"] gives {a=null,
                        // b=null}, with "a" as the code. Entries that are arrays or hold array
                        // messages add no key.
                        errorParams = new HashMap<>();
                        JSONArray jsonArray = (JSONArray) auxErrorObject;
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            Object currentError = jsonArray.opt(i);

                            if (currentError instanceof JSONArray) {
                                JSONArray jsonArray2 = (JSONArray) currentError;
                                if (jsonArray2.length() == 2) {
                                    String auxCurrentErrorCode = jsonArray2.optString(0);
                                    String auxCurrentExtraInfo = jsonArray2.optString(1);

                                    // In a list, the first entry that yields a code wins. Later
                                    // entries can only add keys to errorParams.
                                    if (errorCodeText == null) {
                                        isError = true;
                                        errorCodeText = auxCurrentErrorCode;
                                        errorExtraInfo = auxCurrentExtraInfo;
                                    }//else ignored since it already is error
                                } else {
                                    String auxCurrentErrorCode = jsonArray2.optString(0);
                                    if (errorCodeText == null) {
                                        isError = true;
                                        errorCodeText = auxCurrentErrorCode;
                                    }//else ignored since it already is error
                                }
                            } else if (currentError instanceof JSONObject) {
                                JSONObject jsonObject2 = (JSONObject) currentError;
                                Object auxErrorObject2;
                                auxErrorObject2 = jsonObject2.opt(ERROR_MESSAGE_JSON_FIELD);

                                if (auxErrorObject2 instanceof JSONArray) {
                                    JSONArray jsonArray2 = (JSONArray) auxErrorObject2;
                                    if (jsonArray2.length() == 2) {
                                        String auxCurrentErrorCode = jsonArray2.optString(0);
                                        String auxCurrentExtraInfo = jsonArray2.optString(1);

                                        if (errorCodeText == null) {
                                            isError = true;
                                            errorCodeText = auxCurrentErrorCode;
                                            errorExtraInfo = auxCurrentExtraInfo;
                                        }//else ignored since it already is error
                                    } else {
                                        String auxCurrentErrorCode = jsonArray2.optString(0);
                                        if (errorCodeText == null) {
                                            isError = true;
                                            errorCodeText = auxCurrentErrorCode;
                                        }//else ignored since it already is error
                                    }
                                } else if (auxErrorObject2 instanceof String) {
                                    String auxCurrentErrorCode = (String) auxErrorObject2;
                                    errorParams.put(auxCurrentErrorCode, null);
                                    if (errorCodeText == null) {
                                        isError = true;
                                        errorCodeText = auxCurrentErrorCode;
                                    }//else ignored since it already is error
                                }
                            } else {
                                if (currentError instanceof String) {
                                    String auxCurrentErrorCode = (String) currentError;
                                    errorParams.put(auxCurrentErrorCode, null);
                                    if (errorCodeText == null) {
                                        isError = true;
                                        errorCodeText = auxCurrentErrorCode;
                                    }//else ignored since it already is error
                                }
                            }
                        }
                    } else if (auxErrorObject instanceof JSONObject) {
                        JSONObject jsonObject2 = (JSONObject) auxErrorObject;
                        Object auxErrorObject2 = jsonObject2.opt(ERROR_MESSAGE_JSON_FIELD);
                        if (auxErrorObject2 instanceof JSONArray) {
                            JSONArray jsonArray2 = (JSONArray) auxErrorObject2;
                            if (jsonArray2.length() == 2) {
                                String auxCurrentErrorCode = jsonArray2.optString(0);
                                // Here the extra info is read as an int. A non-numeric second
                                // element becomes "0", since optInt defaults to 0.
                                String auxCurrentExtraInfo = Integer.toString(jsonArray2.optInt(1));

                                if (!isError) {
                                    isError = true;
                                    errorCodeText = auxCurrentErrorCode;
                                    errorExtraInfo = auxCurrentExtraInfo;
                                }//else ignored since it already is error
                            } else {
                                String auxCurrentErrorCode = jsonArray2.optString(0);

                                if (!isError) {
                                    isError = true;
                                    errorCodeText = auxCurrentErrorCode;
                                }//else ignored since it already is error
                            }
                        } else if (auxErrorObject2 instanceof String) {
                            String auxCurrentErrorCode = (String) auxErrorObject2;
                            if (!isError) {
                                isError = true;
                                errorCodeText = auxCurrentErrorCode;
                            }//else ignored since it already is error
                        }
                    }

                    // A string "errorlist" is used directly as the code and overrides nothing
                    // else, because no earlier branch set one.
                    if (auxErrorObject instanceof String) {
                        errorCodeText = (String) auxErrorObject;
                        isError = true;
                    }
                }
            }
        }

        // isSuccessErrorCode may receive null when no code was found. A code it accepts suppresses
        // the error even though one was parsed.
        if (isSuccessErrorCode(errorCodeText)) {
            isError = false;
        } else {
            //No AppError is built when no error code was found
            isError = errorCodeText != null;
        }
        if (isError) {
            // The constructor taking errorParams is used only when the reply had an error list
            // array, even if that map stayed empty.
            if (errorParams != null) {
                appError = new AppError(errorParams, errorCodeText, errorExtraInfo, null);
            } else {
                appError = new AppError(errorCodeText, errorExtraInfo, null);
            }
        }

        return appError;
    }

    /**
     * Protected so that subclasses can change how the raw text is parsed.
     */
    protected JSONArray getJSONArray(String responseMessage) throws JSONException {
        return new JSONArray(responseMessage);
    }

    /**
     * Returns a JSONObject for the specified string
     *
     * @param responseMessage the json string
     * @return the json object
     * @throws JSONException
     */
    protected JSONObject getJSONObject(String responseMessage) throws JSONException {
        return new JSONObject(responseMessage);
    }

    /**
     * Checks if the error code is a success code or not
     *
     * @param errorCode The code to be checked
     * @return boolean   True if the error code is not an error, false otherwise
     */
    protected abstract boolean isSuccessErrorCode(String errorCode);

    //Getters & Setters
    protected HTTPMethod getHTTPRequestMethod() {
        return httpRequestMethod;
    }

    protected String getApiMethodTemplate() {
        return apiMethodTemplate;
    }

    protected IServerRequestScheduler.Priority getDefaultPriority() {
        return defaultPriority;
    }

    protected void setApiMethodTemplate(String apiMethodTemplate) {
        this.apiMethodTemplate = apiMethodTemplate;
    }

    protected void setDefaultPriority(IServerRequestScheduler.Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    protected int getMaxRetries() {
        return maxRetries;
    }

    protected void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    protected void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    protected boolean isSignatureRequired() {
        return signatureRequired;
    }

    protected void setResponseSignatureRequired(boolean responseSignatureRequired) {
        this.responseSignatureRequired = responseSignatureRequired;
    }

    protected boolean isResponseSignatureRequired() {
        return responseSignatureRequired;
    }

    protected int getRequestType() {
        return requestType;
    }

    protected void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    protected ServerRequestParams getServerRequestParams() {
        return serverRequestParams;
    }

    @Override
    public void setServerRequestParams(ServerRequestParams serverRequestParams) {
        this.serverRequestParams = serverRequestParams;
    }

    protected ServerRequestListener<T> getServerRequestListener() {
        return listener;
    }

    @Override
    public void setServerRequestListener(ServerRequestListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Cancels every request known to the shared scheduler, not just those of this class.
     */
    public static void cancelAllRequests() {
        IServerRequestScheduler serverRequestScheduler = RequestServicesManager.getServerRequestScheduler();
        serverRequestScheduler.cancelAllRequests();
    }

    /**
     * Cancels only the requests that were enqueued with this listener.
     */
    public static void cancelRequestsForListener(Object listener) {
        IServerRequestScheduler serverRequestScheduler = RequestServicesManager.getServerRequestScheduler();
        serverRequestScheduler.cancelRequestsFor(listener);
    }

    /**
     * Writes a readable dump of one call to a log file. This includes all GET and POST param
     * values and the full URL.
     */
    private void logApiCallToFile(String apiMethod, String fullUri, ServerRequestParams
            serverRequestParams, String responseMessage, long execInitTime, long execEndTime) {
        StringBuilder fileTextBuilder = new StringBuilder();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd hh:mm:s");
        fileTextBuilder.append("Api method: " + apiMethod).append("\n");
        fileTextBuilder.append("Exec start: " + formatter.format(new Date(execInitTime))).append("\n");
        fileTextBuilder.append("Exec end: " + formatter.format(new Date(execEndTime))).append("\n");
        fileTextBuilder.append("Duration: " + (execEndTime - execInitTime) + "millisecs").append("\n");
        fileTextBuilder.append("Full url: " + fullUri).append("\n");
        fileTextBuilder.append("Server request params: " + apiMethod).append("\n");
        if (serverRequestParams != null) {
            fileTextBuilder.append("GET params: ").append("\n");
            if (serverRequestParams.getUriParameters() != null) {
                for (BasicNameValuePair param : serverRequestParams.getUriParameters()) {
                    fileTextBuilder.append("    " + param.getName() + " = " + param.getValue()).append("\n");
                }
            }
            fileTextBuilder.append("POST params: ").append("\n");
            if (serverRequestParams.getPostParameters() != null) {
                for (BasicNameValuePair param : serverRequestParams.getPostParameters()) {
                    fileTextBuilder.append("    " + param.getName() + " = " + param.getValue()).append("\n");
                }
            }
        }

        fileTextBuilder.append("Response: ").append("\n").append("\n");
        // The response is pretty-printed when it parses as JSON. Otherwise the raw, unmodified
        // text is written instead.
        StringBuilder beautifyResponse = new StringBuilder();
        try {
            /* Unescapes &amp; in the response */
            String responseMessageFixedAmp = responseMessage.replace("&amp;", "&");
            if (responseMessageFixedAmp.startsWith("[")) {
                JSONArray responseJsonObject = getJSONArray(responseMessageFixedAmp);
                for (String str : responseJsonObject.toString(4).split("\n")) {
                    beautifyResponse.append(str).append("\n");
                }
            } else {
                JSONObject responseJsonObject = new JSONObject(responseMessageFixedAmp);
                for (String str : responseJsonObject.toString(4).split("\n")) {
                    beautifyResponse.append(str).append("\n");
                }
            }

            fileTextBuilder.append(beautifyResponse.toString());
        } catch (JSONException e) {
            fileTextBuilder.append(responseMessage);
        }

        try {
            // A failed write is only logged and never reaches the caller.
            File respLoggedFile = FileUtils.saveToLogFile(fileTextBuilder.toString(), apiMethod, execEndTime);
            Log.d(TAG, "Saved api request logs to: " + respLoggedFile.getPath());
        } catch (IOException e) {
            Log.e(TAG, "Error to saving api [" + apiMethod + "] request logs ");
        }
    }
}
