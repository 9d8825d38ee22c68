package com.meituan.android.mrn.component.video;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/** Encapsulates command values and dispatch-related functionality. */
public final class VideoCommands {

  /**
   * These ids are what JS sends. They must stay in step with getCommandMap and with the switch in
   * dispatchCommand.
   */
  public static final int COMMAND_PREPARE = 0;
  public static final int COMMAND_START = 1;
  public static final int COMMAND_PAUSE = 2;
  public static final int COMMAND_RELEASE = 3;
  public static final int COMMAND_RESET = 4;
  public static final int COMMAND_SEEK_TO = 5;
  public static final int COMMAND_SET_VOLUME = 6;

  private VideoCommands() {}

  /**
   * Maps the JS command names to ids. A new map is built on every call.
   */
  public static Map<String, Integer> getCommandMap() {
    Map<String, Integer> commandMap = MapBuilder.newHashMap();
    commandMap.put("videoPrepare", COMMAND_PREPARE);
    commandMap.put("videoStart", COMMAND_START);
    commandMap.put("videoPause", COMMAND_PAUSE);
    commandMap.put("videoRelease", COMMAND_RELEASE);
    commandMap.put("videoReset", COMMAND_RESET);
    commandMap.put("seekTo", COMMAND_SEEK_TO);
    commandMap.put("setVolume", COMMAND_SET_VOLUME);
    return commandMap;
  }

  /**
   * Dispatches a command received from JS to the given listener.
   *
   * @param listener The listener that handles the command.
   * @param value The view the command targets.
   * @param commandId One of the {@code COMMAND_*} constants.
   * @param args Optional command arguments.
   * @param <T> The view type.
   */
  public static <T> void dispatchCommand(
      final VideoCommandListener<T> listener,
      final T value,
      final int commandId,
      final @Nullable ReadableArray args) {
    // A command with no listener or no target view is dropped silently.
    if (listener == null || value == null) {
      // No listener or value provided early exit.
      return;
    }

    switch (commandId) {
      case COMMAND_PREPARE:
        listener.prepare(value);
        break;
      case COMMAND_START:
        listener.start(value);
        break;
      case COMMAND_PAUSE:
        listener.pause(value);
        break;
      case COMMAND_RELEASE:
        listener.release(value);
        break;
      case COMMAND_RESET:
        listener.reset(value);
        break;
      case COMMAND_SEEK_TO:
        // If the argument array is missing or its first entry is null, the command is skipped
        // without an error. Only index 0 is read.
        if (args != null && !args.isNull(0)) {
          int position = args.getInt(0);
          listener.seekTo(value, new SeekPosition(position));
        }
        break;
      case COMMAND_SET_VOLUME:
        if (args != null && !args.isNull(0)) {
          double volume = args.getDouble(0);
          listener.setVolume(value, new Volume(volume));
        }
        break;
      // Unknown ids throw. The message names the listener class to help locate the handler.
      default:
        throw new IllegalArgumentException(
            String.format(
                "Unsupported command %d received by %s.",
                commandId, listener.getClass().getSimpleName()));
    }
  }

  /** Used to notify the implementer that a command has been dispatched. */
  public interface VideoCommandListener<T> {
    void prepare(T view);

    void start(T view);

    void pause(T view);

    void release(T view);

    void reset(T view);

    void seekTo(T view, SeekPosition position);

    void setVolume(T view, Volume volume);
  }

  /** Seek position wrapper class. */
  public static class SeekPosition {
    public final int position;

    /**
     * The package-private constructors mean these wrappers are built only inside this package, by
     * dispatchCommand.
     */
    SeekPosition(int position) {
      this.position = position;
    }
  }

  /** Volume wrapper class. */
  public static class Volume {
    public final double volume;

    Volume(double volume) {
      this.volume = volume;
    }
  }
}
