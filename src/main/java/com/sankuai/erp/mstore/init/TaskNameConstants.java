package com.sankuai.erp.mstore.init;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000e\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012", d2 = {"Lcom/sankuai/erp/mstore/init/TaskNameConstants;", "", "()V", "TASK_BADGE", "", "TASK_COMMON", "TASK_CRASH", "TASK_EPASSPORT", "TASK_IMAGE_PICKER", "TASK_KNB", "TASK_LOCATION", "TASK_LOGAN", "TASK_LX", "TASK_METRICS", "TASK_PUSH", "TASK_SHARK", "TASK_TTS", "TASK_UPDATE", "mstore-2.4.102_release"})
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

	private TaskNameConstants() {
		super();
	}
}
