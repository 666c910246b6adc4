package com.ixvetec.error;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Rappresenta un errore in tutta l'applicazione. La stringa "code" è la via attraverso la quale 
 * viene tradotto un errore in un messaggio utente attraverso un messaggio a sistema o da 
 * un server.
 * 
 *
 */
public class AppError
{
	/**
	 * Log tag for the exception stack trace written by getLogMessage.
	 */
	private static final String TAG = AppError.class.getName();

	/**
	 * Maps error code to extra text. HashMap order is undefined, so with several errors the user
	 * message lists them in no fixed order.
	 */
	private Map<String, String> errors = new HashMap<String,String>();
	
	private String firstcode;
	private String firstextra;
	
	private Exception exception;
	
    public AppError(final String code)
    {
        this(code, null);
    }
    
    public AppError(final String code, final Exception exception)
    {
        this(code, null, exception);
    }
    
    /**
     * The first code and extra are kept apart from the map, so getCode and getExtra stay stable
     * however the map is later replaced.
     */
    public AppError(final String code, final String extra, final Exception exception)
    {
    	errors.put(code, extra);
    	firstcode = code;
    	firstextra = extra;

        this.exception = exception;
    }
    
    /**
     * The map built by the delegated constructor is thrown away for the given one, which may or
     * may not contain firstcode.
     */
    public AppError(Map<String, String> errors, String firstcode, String firstextra, Exception exception) {
    	this(firstcode, firstextra, exception);
    	
    	this.errors = errors;
    }
    
    public Map<String, String> getErrors() {
    	return errors;
    }
    
    public String getExtra()
    {
        return firstextra;
    }

    public String getCode()
    {
    	return firstcode;
    }
    
    public Exception getException()
    {
        return exception;
    }
    
    public String getUserMessage()
    {
    	// The lookup needs init to have run, or it fails on the null map.
    	String userMessage = ErrorMessageMapper.getErrorMessage(firstcode);
    	
    	// With more than one entry, every code's message is listed, one a line; otherwise the first
    	// code's message is shown.
    	if (errors.size() > 1) {
    		StringBuilder sb = new StringBuilder();
    		
    		for (Map.Entry<String, String> entry : errors.entrySet()) {
    			sb.append(sb.length() > 0 ? "\n" : "").append(ErrorMessageMapper.getErrorMessage(entry.getKey()));
    		}
    		
    		userMessage = sb.toString();
    	}
    	
    	return userMessage;
    }

    public String getLogMessage() {
    	if (exception != null) {
    		// Every call writes the stack trace at warning level, and toString goes through here,
    		// so string conversion logs too.
    		Log.w(TAG, exception);
    	}
    	
    	return "AppError [code=" + firstcode + ", user message=" + getUserMessage() + ", exception=" + exception + "]";
    }
    
    @Override
    public String toString() {
    	return getLogMessage();
    }
}
