/*
 * An exception that can carry a request packet, a reply packet and a nested throwable in its own
 * fields. getMessage and toString build their text from whichever of these are set. The
 * printStackTrace overrides print the nested trace after this exception's own trace.
 */
package com.sankuai.mtmp;

import com.sankuai.mtmp.packet.RequestPacket;
import com.sankuai.mtmp.packet.ResponsePacket;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MtmpException extends Exception{
  private ResponsePacket reply = null;
  private RequestPacket request = null;
  /**
   * No constructor passes this to the superclass, so the standard cause is not set here and only
   * these overrides report it.
   */
  private Throwable nested = null;

  public MtmpException() {
    super();
  }

  public MtmpException(String message) {
    super(message);
  }

  public MtmpException(RequestPacket request) {
    super();
    this.request = request;
  }

  public MtmpException(ResponsePacket reply) {
    super();
    this.reply = reply;
  }

  public MtmpException(String message, RequestPacket request) {
    super(message);
    this.request = request;
  }

  public MtmpException(String message, RequestPacket request, Throwable nested) {
    super(message);
    this.request = request;
    this.nested = nested;
  }

  public MtmpException(String message, Throwable nested) {
    super(message);
    this.nested = nested;
  }

  public MtmpException(Throwable nested) {
    super();
    this.nested = nested;
  }

  public RequestPacket getRequest() { return request; }

  public ResponsePacket getReply() { return reply; }

  public Throwable getNested() { return nested; }

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  /**
   * Appends "Nested Exception: " and the nested trace; with no nested throwable, only this
   * exception's trace is printed.
   */
  public void printStackTrace(PrintStream s) {
    super.printStackTrace(s);
    if (nested != null) {
      s.println("Nested Exception: ");
      nested.printStackTrace(s);
    }
  }

  public void printStackTrace(PrintWriter s) {
    super.printStackTrace(s);
    if (nested != null) {
      s.println("Nested Exception: ");
      nested.printStackTrace(s);
    }
  }

  /**
   * Without a message, the request's text is preferred over the reply's; with neither, the result
   * is null.
   */
  public String getMessage() {
    String superMessage = super.getMessage();
    if (superMessage == null && request != null) {
      return request.toString();
    } else if (superMessage == null && reply != null) {
      return reply.toString();
    } else {
      return superMessage;
    }
  }

  /**
   * For example, message "timeout" with a request gives "timeout: " followed by the request text.
   * A nested throwable adds a new line "  -- caused by: " with its text.
   */
  public String toString() {
    StringBuilder buf = new StringBuilder();
    String superString = super.getMessage();
    if (superString != null) {
      buf.append(superString).append(": ");
    }
    if (request != null) {
      buf.append(request);
    }
    if (reply != null) {
      buf.append(reply);
    }
    if (nested != null) {
      buf.append("\n  -- caused by: ").append(nested);
    }
    return buf.toString();
  }
}
