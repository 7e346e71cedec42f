package com.jaldenix.NLib;

/**
 * Marks the classes that share NLib's constants. No member of it is read.
 */
public interface ConstInterface
{
}
