/*
 * Checks how MessageBundle looks up messages through get and getWithDefault, using two bundles.
 * One bundle is made for a class with no properties file, and the other for this class, whose file
 * supplies the info.* and default.* keys. When a key is not found and no default is given, the
 * result is a bracketed placeholder that shows the key and any arguments. When a default is given,
 * it is formatted with the arguments, but only if the key is absent; an entry that is found always
 * wins. The last test checks that a bundle still resolves entries after a serialization round
 * trip, and main runs every test in a fixed order without a JUnit runner.
 */
package com.torrovo.nxj.bpm.i18n.test;

import com.torrovo.nxj.bpm.i18n.MessageBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test cases for message bundle access. This class has another properties
 * file for purposes of testing. This class is used to ensure proper messages
 * do not over at runtime lookup (if it encounters missing properties files).
 * 
 * Two tests are performed for both existing properties and missing properties
 * file scenarios:
 * <ul>
 *  <li> missing property no default </li>
 *  <li> missing property with default</li>
 * </ul>
 */

public class MessageBundleTest extends TestCase
{
    /**
     * Both bundles are static, so they are built once when the class loads and shared by every
     * test. missingBundle comes from ClassWithoutMessages, which has no properties file, so every
     * lookup on it falls through to the placeholder or the default.
     */
    private static MessageBundle missingBundle = MessageBundle.create( ClassWithoutMessages.class );
    private static MessageBundle msg = MessageBundle.create( MessageBundleTest.class );
    
    /**
     * The title becomes the TestCase name; main passes the class name here.
     */
    public MessageBundleTest(String title)
    {
        super(title);
    }
    

    /***************************************************************************
     * Tests the MessageBundle for missing messages file entries
     ***************************************************************************/
    public void test_MissingBundle_NoDefault_NoArgs()
    {
        // With no entry and no default, the result is the key wrapped as "[MESSAGE:key]", so a
        // missing message shows up visibly instead of failing.
        String actual = missingBundle.get( "missing" );
        String expected = "[MESSAGE:missing]";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_NoDefault_OneArg()
    {
        String actual = missingBundle.get( "missing", "ARG" );
        // A single argument is appended in parentheses after the key: key "missing" with "ARG"
        // gives "[MESSAGE:missing(ARG)]".
        String expected = "[MESSAGE:missing(ARG)]";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_NoDefault_MultipleArgs()
    {
        String[] args = { "ARG1", "ARG2" };
        // In the placeholder, several arguments are joined by a comma with no space, giving
        // "missing(ARG1,ARG2)".
        String actual = missingBundle.get( "missing", args );
        String expected = "[MESSAGE:missing(ARG1,ARG2)]";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_NoDefault_NumberArg()
    {
        Number arg = Integer.valueOf( 33 );
        // This test uses msg, not missingBundle. "missing" is also absent from msg's file, so the
        // same placeholder form results, and the Integer 33 is rendered as "33".
        String actual = msg.get( "missing", arg );
        String expected = "[MESSAGE:missing(33)]";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_NoDefault_NumberArgs()
    {
        Object[] args = new Object[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) };
        String actual = msg.get( "missing", args );
        String expected = "[MESSAGE:missing(1,2,3)]";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_UseDefault_NoArgs()
    {
        String actual = missingBundle.getWithDefault( "missing", "DEFAULT" );
        String expected = "DEFAULT";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_UseDefault_OneArg()
    {
        // The default acts as a pattern: {0} is replaced by the first argument, so "DEFAULT({0})"
        // with "ARG" becomes "DEFAULT(ARG)".
        String actual = missingBundle.getWithDefault( "missing", "DEFAULT({0})", "ARG" );
        String expected = "DEFAULT(ARG)";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_UseDefault_MultipleArgs()
    {
        String[] args = { "ARG1", "ARG2" };
        // Each {n} in the default takes the nth element of the array: {0} gets ARG1 and {1} gets
        // ARG2.
        String actual = missingBundle.getWithDefault( "missing", "DEFAULT({0},{1})", args );
        String expected = "DEFAULT(ARG1,ARG2)";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_UseDefault_NumberArg()
    {
        Number arg = Integer.valueOf( 33 );
        // Number arguments are formatted into the default as well; 33 fills {0} to give
        // "DEFAULT(33)".
        String actual = msg.getWithDefault( "missing", "DEFAULT({0})", arg );
        String expected = "DEFAULT(33)";
        Assert.assertEquals( expected, actual );
    }
    public void test_MissingBundle_UseDefault_NumberArgs()
    {
        Object[] args = new Object[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) };
        String actual = msg.getWithDefault( "missing", "DEFAULT({0},{1},{2})", args );
        String expected = "DEFAULT(1,2,3)";
        Assert.assertEquals( expected, actual );
    }


    /***************************************************************************
     * Tests the MessageBundle for default values with found
     * messages file
     ***************************************************************************/
    public void test_FoundBundle_UseDefault_NoArgs()
    {
        // Here the bundle has a properties file, but this key is not in it, so the default is
        // returned just as it would be for a bundle with no file.
        String actual = msg.getWithDefault( "default.missing.plain", "DEFAULT" );
        String expected = "DEFAULT";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_UseDefault_OneArg()
    {
        String actual = msg.getWithDefault( "default.missing.arg", "DEFAULT({0})", "ARG" );
        String expected = "DEFAULT(ARG)";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_UseDefault_MultipleArgs()
    {
        String[] args = { "ARG1", "ARG2", "ARG3" };
        String actual = msg.getWithDefault( "default.missing.args", "DEFAULT({0},{1},{2})", args );
        String expected = "DEFAULT(ARG1,ARG2,ARG3)";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_NoDefault_NoArgs()
    {
        String actual = msg.get( "info.plain" );
        String expected = "This is a plain message";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_NoDefault_OneArg()
    {
        // The entry for info.arg supplies the text "This message has an argument: " followed by
        // the argument, so the wording comes from the file, not from the code.
        String actual = msg.get( "info.arg", "ARG" );
        String expected = "This message has an argument: ARG";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_NoDefault_MultipleArgs()
    {
        String[] args = { "ARG1", "ARG2", "ARG3" };
        String actual = msg.get( "info.args", args );
        String expected = "This message has arguments: ARG1, ARG2, ARG3";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_NoDefault_NumberArg()
    {
        Number arg = Integer.valueOf( 33 );
        String actual = msg.get( "info.arg", arg );
        String expected = "This message has an argument: 33";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_NoDefault_NumberArgs()
    {
        Object[] args = new Object[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) };
        String actual = msg.get( "info.args", args );
        // The ", " separators come from the info.args entry in the file, unlike the comma-only
        // joining in the placeholder form.
        String expected = "This message has arguments: 1, 2, 3";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_IgnoreDefault_NoArgs()
    {
        // default.plain exists in the file, so the entry wins and "DEFAULT" is ignored.
        String actual = msg.getWithDefault( "default.plain", "DEFAULT" );
        String expected = "From the properties file";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_IgnoreDefault_OneArg()
    {
        // "DEFAULT" has no {0}, yet ARG appears in the result. This shows the arguments are
        // applied to the found entry's pattern, not to the default.
        String actual = msg.getWithDefault( "default.arg", "DEFAULT", "ARG" );
        String expected = "From the properties file: ARG";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_IgnoreDefault_MultipleArgs()
    {
        String[] args = { "ARG1", "ARG2", "ARG3" };
        String actual = msg.getWithDefault( "default.args", "DEFAULT", args );
        String expected = "From the properties file: ARG1, ARG2, ARG3";
        Assert.assertEquals( expected, actual );
    }
    public void test_FoundBundle_Serialized() throws Exception
    {
        // The bundle is written to a byte array and read back. The lookup on the copy must still
        // return the file's text, so a deserialized bundle has to be able to reach its messages
        // again.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream( bytes );
        out.writeObject( msg );
        out.close();
        ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) );
        String actual = ( (MessageBundle) in.readObject() ).get( "info.plain" );
        String expected = "This is a plain message";
        Assert.assertEquals( expected, actual );
    }

    
    /***************************************************************************
     * Main operation which runs the tests.
     ***************************************************************************/    
    public static void main( String[] args )
    {
        // All calls share one try block, so the first failed assertion throws and skips every test
        // after it.
        MessageBundleTest test = new MessageBundleTest("MessageBundleTest");
        try
        { 
            // no default bundle tests
            test.test_MissingBundle_NoDefault_NoArgs();
            test.test_MissingBundle_NoDefault_OneArg();
            test.test_MissingBundle_NoDefault_MultipleArgs();
            test.test_MissingBundle_NoDefault_NumberArg();
            test.test_MissingBundle_NoDefault_NumberArgs();
            
            // use default bundle tests
            test.test_MissingBundle_UseDefault_NoArgs();
            test.test_MissingBundle_UseDefault_OneArg();
            test.test_MissingBundle_UseDefault_MultipleArgs();
            test.test_MissingBundle_UseDefault_NumberArg();
            test.test_MissingBundle_UseDefault_NumberArgs();
            
            // found entry from found bundle tests
            test.test_FoundBundle_NoDefault_NoArgs();
            test.test_FoundBundle_NoDefault_OneArg();
            test.test_FoundBundle_NoDefault_MultipleArgs();
            test.test_FoundBundle_NoDefault_NumberArg();
            test.test_FoundBundle_NoDefault_NumberArgs();
            
            // missing entry from found bundle tests and 
            // check that default is used.
            test.test_FoundBundle_UseDefault_NoArgs();
            test.test_FoundBundle_UseDefault_OneArg();
            test.test_FoundBundle_UseDefault_MultipleArgs();

            // check that found entry is used and default is ignored.
            test.test_FoundBundle_IgnoreDefault_NoArgs();
            test.test_FoundBundle_IgnoreDefault_OneArg();
            test.test_FoundBundle_IgnoreDefault_MultipleArgs();
            test.test_FoundBundle_Serialized();
        }
        catch (Throwable t)
        {
            // Catching Throwable also catches the assertion failures; main only prints the trace
            // and returns normally, so a failure does not change how the program exits.
            t.printStackTrace();
        }
    }
}
