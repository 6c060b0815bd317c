package pl.weldevo.memoryfruits.net;

/** An entry of User's list; nothing reads one yet. */
public class UserEntry {
}
