/*
 * Groups fourteen non-null string name constants in a class with one shared INSTANCE and no
 * behaviour of its own.
 */
package com.sankuai.erp.mstore.init;


import org.jetbrains.annotations.NotNull;

public final class TaskNameConstants {
	@NotNull
	public static final String TASK_EPASSPORT = "Epasspport";
	@NotNull
	public static final String TASK_KNB = "knb";
	@NotNull
	public static final String TASK_COMMON = "common";
	@NotNull
	public static final String TASK_SHARK = "shark";
	@NotNull
	public static final String TASK_LOCATION = "location";
	@NotNull
	public static final String TASK_LX = "lx";
	@NotNull
	public static final String TASK_METRICS = "metrics";
	@NotNull
	public static final String TASK_TTS = "tts";
	@NotNull
	public static final String TASK_UPDATE = "update";
	@NotNull
	public static final String TASK_CRASH = "crash";
	@NotNull
	public static final String TASK_PUSH = "push";
	@NotNull
	public static final String TASK_IMAGE_PICKER = "imagepicker";
	@NotNull
	public static final String TASK_LOGAN = "logan";
	@NotNull
	public static final String TASK_BADGE = "badge";
	public static final TaskNameConstants INSTANCE = new TaskNameConstants();

	/**
	 * The private constructor leaves INSTANCE as the only object of this class.
	 */
	private TaskNameConstants() {
		super();
	}
}
