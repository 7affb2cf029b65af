/*
 * Provides the string functions of the ODSL scripting layer. Each public method reads the String
 * values of its script arguments, mostly passed as VarScalar, and returns a new VarScalar or
 * VarList as the result. getFunctions publishes the method names, one Function per name with this
 * object as its holder, and getCategory gives the label they are grouped under. No state is kept
 * between calls, so the methods can run in any order. Null values are handled per method:
 * predicates answer VarScalar.FALSE, while transforms return either the input object unchanged or
 * a new no-argument VarScalar, as noted on each.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

public class StringFunctions extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        // The returned text carries both the category name and its description, separated by a
        // colon.
        return "Strings: Functions that help you manipulate string variables";
    }

    /**
     * Builds a fresh list on every call, with 28 names, each spelled exactly, including case, as
     * one public method of this class.
     */
    @Override
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("clean").setHolder(this));
        functions.add(new Function().setName("compare").setHolder(this));
        functions.add(new Function().setName("concatenate").setHolder(this));
        functions.add(new Function().setName("contains").setHolder(this));
        functions.add(new Function().setName("endsWith").setHolder(this));
        functions.add(new Function().setName("equals").setHolder(this));
        functions.add(new Function().setName("equalsIgnoreCase").setHolder(this));
        functions.add(new Function().setName("json").setHolder(this));
        functions.add(new Function().setName("left").setHolder(this));
        functions.add(new Function().setName("length").setHolder(this));
        functions.add(new Function().setName("lower").setHolder(this));
        functions.add(new Function().setName("remove").setHolder(this));
        functions.add(new Function().setName("replace").setHolder(this));
        functions.add(new Function().setName("replaceAll").setHolder(this));
        functions.add(new Function().setName("startsWith").setHolder(this));
        functions.add(new Function().setName("substring").setHolder(this));
        functions.add(new Function().setName("trim").setHolder(this));
        functions.add(new Function().setName("upper").setHolder(this));
        functions.add(new Function().setName("normalise").setHolder(this));
        functions.add(new Function().setName("capitalise").setHolder(this));
        functions.add(new Function().setName("capitaliseFully").setHolder(this));
        functions.add(new Function().setName("indexOf").setHolder(this));
        functions.add(new Function().setName("lastIndexOf").setHolder(this));
        functions.add(new Function().setName("split").setHolder(this));
        functions.add(new Function().setName("formatString").setHolder(this));
        functions.add(new Function().setName("encodeURI").setHolder(this));
        functions.add(new Function().setName("encodeBase64").setHolder(this));
        functions.add(new Function().setName("isNumber").setHolder(this));
        return functions;
    }

    /**
     * Strips the punctuation set : | ( ) { } ! / " £ $ % ^ & * [ ] first, then turns each space
     * into an underscore and uppercases the result. Other characters such as '-' or '.' pass
     * through. For example "Total cost (£)" loses "(£)" to become "Total cost ", then
     * "Total_cost_", then "TOTAL_COST_". A null value returns the input object itself.
     */
    @ODSLMethod(description = "Creates a valid variable name from the input string - spaces converted to underscores and invalid characters removed",
    		returns = "String", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to clean") } )
    public VarScalar clean(VarScalar str) {
        if (str.getValue() != null) {
            String value = str.getValue();
            value = value.replaceAll("[:|(){}!/\"£$%^&*\\[\\]]","");
            value = value.replace(" ", "_").toUpperCase();
            return new VarScalar(value);
        }
        return str;
    }
    
    /**
     * compareTo gives 0 only for identical strings, so this answers the same as equals and the
     * ordering sign is discarded. Two null values give FALSE, not TRUE.
     */
    @ODSLMethod(description = "Compares the contents of 2 non-null strings, returns true if they are the same", 
    		returns = "Boolean", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The string to compare"),
		    @ODSLParameter(name = "str2", type = "String", description = "The string to compare to")})
    public VarScalar compare(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null) {
            int comparison = str.getValue().compareTo(other.getValue());
            if (comparison == 0) {
                return VarScalar.TRUE;
            }
        }
        return VarScalar.FALSE;
    }

    /**
     * The join is made only when both values are non-null, e.g. "foo" and "bar" give "foobar".
     * Otherwise a new no-argument VarScalar is returned rather than either input.
     */
    @ODSLMethod(description = "Joins 2 non-null strings together", 
    		returns = "String", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The left part of the string to concatenate"),
		    @ODSLParameter(name = "str2", type = "String", description = "The right part of the string to concatenate")})
    public VarScalar concatenate(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null) {
            String joined = str.getValue().concat(other.getValue());
            return new VarScalar(joined);
        }
        return new VarScalar();
    }

    /**
     * Case-sensitive substring test. An empty search string is contained in any non-null string,
     * so it gives TRUE.
     */
    @ODSLMethod(description = "Returns true if a string contains another string", 
    		returns = "Boolean", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The string to search in"),
		    @ODSLParameter(name = "str2", type = "String", description = "The string to search for")})
    public VarScalar contains(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null && str.getValue().contains(other.getValue())) {
                return VarScalar.TRUE;
        }
        return VarScalar.FALSE;
    }

    /**
     * Case-sensitive. An empty suffix matches any non-null string and returns TRUE.
     */
    @ODSLMethod(description = "Tests to see if the first string ends with the specified suffix. If either the string or the suffix are null, it returns false", 
    		returns = "Boolean", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to check"),
		    @ODSLParameter(name = "suffix", type = "String", description = "The suffix to check for")})
    public VarScalar endsWith(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null && str.getValue().endsWith(other.getValue())) {
            return VarScalar.TRUE;
        }
        return VarScalar.FALSE;
    }

    /**
     * Overloads, rather than overrides, Object.equals, since its parameters are two VarScalars.
     * The comparison is exact and case-sensitive, and a null on either side gives FALSE.
     */
    @ODSLMethod(description = "Checks to see if 2 strings are the same", 
    		returns = "Boolean", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The string to compare"),
		    @ODSLParameter(name = "str2", type = "String", description = "The string to compare to")})
    public VarScalar equals(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null && str.getValue().equals(other.getValue())) {
                return VarScalar.TRUE;
        }
        return VarScalar.FALSE;
    }

    /**
     * Follows String.equalsIgnoreCase, so "Abc" and "aBC" give TRUE. Any null gives FALSE.
     */
    @ODSLMethod(description = "Checks to see if 2 strings are the same ignoring case",
    		returns = "Boolean", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The string to compare"),
		    @ODSLParameter(name = "str2", type = "String", description = "The string to compare to") } )
    public VarScalar equalsIgnoreCase(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null && str.getValue().equalsIgnoreCase(other.getValue())) {
            return VarScalar.TRUE;
        }
        return VarScalar.FALSE;
    }

    /**
     * Declared-type variables are serialised with the context passed in, while every other Var
     * uses the context-free toJson. Either way the JSON text is wrapped as a string scalar.
     */
    @ODSLMethod(description = "Converts the input variable of any type to a JSON formatted string", 
    		returns = "String", params = {
			@ODSLParameter(name = "var", type = "Any", description = "The variable to convert to a JSON format string") } )
    public VarScalar json(Var var, OpenDSLContext context) {
        if (var instanceof VarDeclaredType) {
            String json = new VariableParser().toJson(var, context);
            return new VarScalar(json);
        } else {
            String json = new VariableParser().toJson(var);
            return new VarScalar(json);
        }
    }

    /**
     * Has no null check, so a null value throws NullPointerException. The amount must lie between
     * 0 and the string length: "hello" with 3 gives "hel", and with 6 throws
     * StringIndexOutOfBoundsException.
     */
    @ODSLMethod(description = "Creates a new string from the 'amount' leftmost characters of another string", 
    		returns = "String", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to extract the leftmost characters from"),
		    @ODSLParameter(name = "amount", type = "Int", description = "The number of characters to extract")})
    public VarScalar left(VarScalar str, int amount) {
        return new VarScalar(str.getValue().substring(0, amount));
    }

    /**
     * Takes a plain Var so any variable type can be passed. A null, a non-scalar or a scalar with
     * a null value all give "0". Otherwise the count is String.length in UTF-16 code units, turned
     * into text by concatenating with "".
     */
    @ODSLMethod(description = "Returns the length of the string", 
    		returns = "Int", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to return the length of") } )
    public VarScalar length(Var str) {
        if (str != null && str instanceof VarScalar && str.SCALAR().getValue() != null) {
            return new VarScalar(str.SCALAR().getValue().length() + "");
        }
        return new VarScalar("0");
    }

    /**
     * toLowerCase uses the JVM default locale. A null value yields a new no-argument VarScalar.
     */
    @ODSLMethod(description = "Returns a copy of the passed in string with all the characters converted to lower case", 
    		returns = "String", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to convert to lower case") } )
    public VarScalar lower(VarScalar str) {
        if (str.getValue() != null) {
            return new VarScalar(str.getValue().toLowerCase());
        }
        return new VarScalar();
    }

    /**
     * The pattern is compiled by String.replaceAll, so a malformed regex throws
     * PatternSyntaxException. For example "hello" with [ei] gives "hllo". If either value is null
     * the input object itself is returned.
     */
    @ODSLMethod(description = "Removes all the characters according to the regex parameter from the passed in string", 
    		returns = "String", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to remove characters from"),
		    @ODSLParameter(name = "regex", type = "Regex String", description = "The regex string used to determine which characters to remove, e.g. [ei]") } )
    public VarScalar remove(VarScalar str, VarScalar regex) {
        if (str.getValue() != null && regex.getValue() != null) {
            VarScalar result = new VarScalar(str.getValue().replaceAll(regex.getValue(), ""));
            return result;
        }
        return str;
    }

    /**
     * Replaces every occurrence literally, so "." is not a pattern here: "a.b.c" with "." and "-"
     * gives "a-b-c". Any null argument returns the input unchanged.
     */
    @ODSLMethod(description = "Replaces each substring of the input string that matches the literal match string with the specified literal replacement string", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to replace characters in"),
		    @ODSLParameter(name = "match", type = "String", description = "The string to match in the input string"),
		    @ODSLParameter(name = "replacement", type = "String", description = "The string used to replace the matched string in the input string") } )
    public VarScalar replace(VarScalar str, VarScalar match, VarScalar replacement) {
        if (str.getValue() != null && match.getValue() != null && replacement.getValue() != null) {
            VarScalar result = new VarScalar(str.getValue().replace(match.getValue(), replacement.getValue()));
            return result;
        }
        return str;
    }

    /**
     * Both arguments follow Matcher rules. The regex is a pattern, and in the replacement "$" and
     * "\" are special, so "$1" inserts group 1. With regex "." every character matches, so "abc"
     * with "." and "-" gives "---". Any null returns the input unchanged.
     */
    @ODSLMethod(description = "Replaces all the characters according to the regex parameter from the passed in string with the passed in literal replacement string", 
    		returns = "String", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to replace characters in"),
		    @ODSLParameter(name = "regex", type = "Regex String", description = "The regex string used to determine which characters to replace, e.g. [ei]"),
		    @ODSLParameter(name = "replacement", type = "String", description = "The string used to replace the characters in the input string") } )
    public VarScalar replaceAll(VarScalar str, VarScalar regex, VarScalar replacement) {
        if (str.getValue() != null && regex.getValue() != null && replacement.getValue() != null) {
            VarScalar result = new VarScalar(str.getValue().replaceAll(regex.getValue(), replacement.getValue()));
            return result;
        }
        return str;
    }

    @ODSLMethod(description = "Tests to see if the first string starts with the specified prefix. If either the string or the prefix are null, it returns false", 
    		returns = "Boolean", 
    		params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to check"),
		    @ODSLParameter(name = "prefix", type = "String", description = "The prefix to check for") } )
    public VarScalar startsWith(VarScalar str, VarScalar other) {
        if (str.getValue() != null && other.getValue() != null && str.getValue().startsWith(other.getValue())) {
            return VarScalar.TRUE;
        }
        return VarScalar.FALSE;
    }

    /**
     * -1 is the only sentinel value for endIndex. Any other out-of-range index makes
     * String.substring throw StringIndexOutOfBoundsException. For "abcdef", (1, -1) gives "bcdef"
     * and (1, 3) gives "bc". A null value returns a new no-argument VarScalar.
     */
    @ODSLMethod(description = "Returns a string that is a substring of another string. The substring begins with the character at the specified index (counting from 0) and extends to the character at the end index -1. If the end index is entered as -1, the substring ends as the last character in the input string.", returns = "String", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to create the substring from"),
		    @ODSLParameter(name = "beginIndex", type = "Int", description = "The start character to extract, the string starts at character 0"),
		    @ODSLParameter(name = "endIndex", type = "Int", description = "The last-1 character to extract, if it is -1, it extracts the rest of the string") })
    public VarScalar substring(VarScalar str, int beginIndex, int endIndex) {
        if(str.getValue() == null){
            return new VarScalar();
        }
        if(endIndex == -1){
            return new VarScalar(str.getValue().substring(beginIndex));
        }
        return new VarScalar(str.getValue().substring(beginIndex,endIndex));
    }
    
    /**
     * A null on either side gives the string "-1", the same as the not-found value of
     * String.indexOf. "banana" and "an" give 1, and an empty search string gives 0.
     */
    @ODSLMethod(description = "Returns a int value that is a indexOf of a string.", returns = "int", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The string which contains the char"),
		    @ODSLParameter(name = "str2", type = "String", description = "The string to find the indexOf value")})
    public VarScalar indexOf(VarScalar str,VarScalar other) {
        if(str.getValue() == null || other.getValue() == null){
            return new VarScalar("-1"); 
        }
        return new VarScalar(str.getValue().indexOf(other.getValue()));
    }

    /**
     * Searches from the end, so "banana" and "an" give 3. An empty search string gives the string
     * length, here 6. Nulls give "-1".
     */
    @ODSLMethod(description = "Returns a int value that is a last IndexOf of a string.", returns = "int", params = {
			@ODSLParameter(name = "str1", type = "String", description = "The string which contains the char"),
		    @ODSLParameter(name = "str2", type = "String", description = "The string to find the lastIndexOf value")})
    public VarScalar lastIndexOf(VarScalar str,VarScalar other) {
        if(str.getValue() == null || other.getValue() == null){
            return new VarScalar("-1"); 
        }
        return new VarScalar(str.getValue().lastIndexOf(other.getValue()));
    }
    
    /**
     * String.trim removes every leading and trailing character at or below U+0020, so tabs and
     * newlines go as well as spaces, while inner spaces stay. A null value gives a new no-argument
     * VarScalar.
     */
    @ODSLMethod(description = "Returns a string with any space characters from the start or end of the string removed",
    		returns = "String", params = {
			})  
    public VarScalar trim(VarScalar str) {
        if (str.getValue() != null) {
            return new VarScalar(str.getValue().trim());
        }
        return new VarScalar();
    }

    /**
     * toUpperCase uses the JVM default locale. A null value gives a new no-argument VarScalar.
     */
    @ODSLMethod(description = "Returns a copy of the passed in string with all the characters converted to UPPER case", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to convert to UPPER case") } )
    public VarScalar upper(VarScalar str) {
        if (str.getValue() != null) {
            return new VarScalar(str.getValue().toUpperCase());
        }
        return new VarScalar();
    }

    /**
     * NFD splits each accented letter into its base letter plus combining marks. The regex then
     * drops every non-ASCII character, the marks included, so "café" becomes "cafe". Characters
     * with no ASCII base, such as "ß" or "€", are removed entirely.
     */
    @ODSLMethod(description = "Returns a normalised string removing all accents of the string passed.", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to normalise") } )
    public VarScalar normalise(VarScalar str) {
        if (str.getValue() != null) {
            return new VarScalar(Normalizer.normalize(str.getValue(), Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", ""));
        }
        return new VarScalar();
    }

    /**
     * The separator is a regex, and String.split drops trailing empty tokens, so "a,b,," with ","
     * gives [a, b]. "a.b" with "." gives no tokens at all, since every character matches and each
     * piece is empty. An empty input string gives one empty token. Any null value gives an empty
     * list.
     */
    @ODSLMethod(description = "Splits the string passed by the separator.", returns = "List", params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to split"),
		    @ODSLParameter(name = "sep", type = "String", description = "The separator to split") } )
    public VarList split(VarScalar str, VarScalar sep) {
        VarList result = new VarList();
        if (str.getValue() != null && sep.getValue() != null) {
            String[] tokens = str.getValue().split(sep.getValue());
            if(tokens != null && tokens.length > 0) {
                Arrays.stream(tokens).forEach(x -> result.add(new VarScalar(x)));
            }
        }
        return result;
    }

    /**
     * StringUtils.capitalize changes only the first character to title case and leaves the rest,
     * so "hELLO world" gives "HELLO world". A null value gives a new no-argument VarScalar.
     */
    @ODSLMethod(description = "Returns a Capitalised string.", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to capitalise") } )
    public VarScalar capitalise(VarScalar str) {
        if (str.getValue() != null) {
            return new VarScalar(StringUtils.capitalize(str.getValue()));
        }
        return new VarScalar();
    }

    /**
     * WordUtils.capitalizeFully lowercases everything, then capitalises the first letter of each
     * whitespace-separated word, so "hELLO wORLD" gives "Hello World".
     */
    @ODSLMethod(description = "Returns a Capitalised string of all the words.", 
    		returns = "String", 
    		 params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to capitalise") } )
    public VarScalar capitaliseFully(VarScalar str) {
        if (str.getValue() != null) {
            return new VarScalar(WordUtils.capitalizeFully(str.getValue()));
        }
        return new VarScalar();
    }

    /**
     * Numeric values are formatted from getIntValue rather than from their text, so the format
     * must suit that value. Other values are passed as the raw String, which suits "%s". A
     * conversion that does not fit its argument, such as "%d" with "abc", throws
     * IllegalFormatConversionException. Any null returns str unchanged.
     */
    @ODSLMethod(description = "Formats the string passed using the formatter.", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "format", type = "String", description = "The format to use"),
		    @ODSLParameter(name = "str", type = "String", description = "The string to format") } )
    public VarScalar formatString(VarScalar format, VarScalar str) {
        if (str.getValue() != null && format.getValue() != null) {
            if(str.isNumeric()){
                String val = String.format(format.getValue(), str.getIntValue());
                return new VarScalar(val);
            }else{
                return new VarScalar(String.format(format.getValue(), str.getValue()));
            }
        }
        return str;
    }

    /**
     * URLEncoder applies HTML form encoding, so spaces become "+" and "/" becomes "%2F": "a b/c"
     * gives "a+b%2Fc". The overload taking a charset name declares UnsupportedEncodingException,
     * which the catch covers. Any exception returns the input unchanged, as does a null value.
     */
    @ODSLMethod(description = "Encode URI.", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "uri", type = "String", description = "The uri to use") } )
    public VarScalar encodeURI(VarScalar url) {
        try {
            if (url.getValue() == null)
                return url;
            String val = URLEncoder.encode(url.getValue(), StandardCharsets.UTF_8.toString());
            return new VarScalar(val);
        } catch (Exception e) {
            return url;
        }
    }
    
    /**
     * Encodes the UTF-8 bytes with the standard Base64 alphabet and "=" padding, so "hi" (bytes
     * 0x68 0x69) gives "aGk=". A null value returns the input itself.
     */
    @ODSLMethod(description = "Encode Base64.", 
    		returns = "String", 
    		params = {
			@ODSLParameter(name = "content", type = "String", description = "The content to use") } )
    public VarScalar encodeBase64(VarScalar content) {
        try {
            if (content.getValue() == null)
                return content;
            String val = Base64.getEncoder().encodeToString(content.getValue().getBytes(StandardCharsets.UTF_8));
            return new VarScalar(val);
        } catch (Exception e) {
            return content;
        }
    }

    /**
     * Hands the test to isNumeric on the scalar view. A null value gives FALSE without calling it.
     */
    @ODSLMethod(description = "Returns true if a string is a  Number", 
    		returns = "Boolean", 
    		params = {
			@ODSLParameter(name = "str", type = "String", description = "The string to check for number") } )
    public VarScalar isNumber(VarScalar str) {
        if (str.getValue() != null && str.SCALAR().isNumeric()) {
            return VarScalar.TRUE;
        }
        return VarScalar.FALSE;
    }

}
