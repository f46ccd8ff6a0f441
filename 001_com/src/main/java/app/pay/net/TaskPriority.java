/*
 * HIGH is the only value, and every caller shown passes it.
 */
package app.pay.net;

/**
 * The priority that a caller gives a background task; each task gets a thread at once.
 */
public enum TaskPriority {
    HIGH
}
