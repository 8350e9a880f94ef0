package com.torrovo.nxj.bpm.i18n.test;

/**
 * Class used to test MessageBundle with classes that do not have their
 * own message properties file.
 */

public class ClassWithoutMessages
{
// This class has no message properties file!
}
