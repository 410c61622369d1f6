/*
 * Turns a test code into the text shown for that test. Codes are grouped by hundreds: 1xx common
 * video operations, 2xx conversions with 22x adding music, 3xx effects, 4xx merges, 5xx music
 * additions, 6xx audio conversions and 7xx split. Any code without a case keeps a generic label
 * built from its number.
 */
package com.alvovan.test;

import java.util.Locale;

public class TestLabels {

      public static String getLabel(int testCode) {
        // Fallback for codes with no case: getLabel(207) returns Test 207, since 207 has no case
        // here even though TestActionFactory builds a WMV conversion for it. Locale.US keeps the
        // digits ASCII whatever the device locale.
        String label = String.format(Locale.US, "Test %d", testCode);
        
        switch(testCode) {
           // common video tests
            case 100: label = "Trim out"; break;
            case 101: label = "Trim In"; break;
            case 102: label = "Grame Grab"; break;
            case 103: label = "Rotate True 90CW"; break;
            case 104: label = "Rotate Quick 90CW"; break;
            
            // convert tests
            case 200: label = "Convert AVI"; break;
            case 201: label = "Convert FLV"; break;
            case 202: label = "Convert MP4"; break;
            case 203: label = "Convert MOV"; break;
            case 204: label = "Convert MPG"; break;
            case 205: label = "Convert VOB"; break;
            case 206: label = "Convert 3GP"; break;
            case 220: label = "Convert AVI With Music"; break;
            case 221: label = "Convert FLV With Music"; break;
            case 222: label = "Convert MP4 With Music"; break;
            case 223: label = "Convert MOV With Music"; break;
            case 224: label = "Convert MPG With Music"; break;
            case 225: label = "Convert VOB With Music"; break;
            case 226: label = "Convert 3GP With Music"; break;
            case 227: label = "Convert WMV With Music"; break;
            
            // effect tests
            case 300: label = "Effect Fade"; break;
            case 301: label = "Effect Gray"; break;
            case 302: label = "Effect Mirror"; break;
            case 303: label = "Effect Negate"; break;
            case 304: label = "Effect Mute"; break;
            case 305: label = "Effect Slow"; break;
            case 306: label = "Effect SwapUV"; break;
            case 307: label = "Effect Luma"; break;
            case 308: label = "Effect Blur"; break;
            case 309: label = "Effect Sharpen"; break;
            case 310: label = "Effect Noise"; break;
            case 311: label = "Effect Canny"; break;
                
            // merge tests
            case 400: label = "Merge No Audio"; break;
            case 401: label = "Merge With Audio"; break;
            
            // music add tests
            case 500: label = "Add Music No Vol Chg"; break;
            case 501: label = "Add Music No Vol Chg, With Times"; break;
            case 505: label = "Add Music, Music Vol Chg"; break;
            // Some 5xx labels end in a space, which is part of the returned text.
            case 510: label = "Add Music, Video Vol Chg "; break;
            case 515: label = "Add Music, Both Vol Chg "; break;
            case 520: label = "Add Music, Both Vol Chg, With Times "; break;
            case 525: label = "Add Music Replc Orig"; break;
            case 526: label = "Add Music Replc Orig, With Times"; break;
                
            // audio convert tests
            case 600: label = "Convert Audio MP3"; break; 
            // Codes 601 to 605 return constant-style names rather than readable titles.
            case 601: label = "TEST_CONVERT_AUDIO_ASF"; break;
            case 602: label = "TEST_CONVERT_AUDIO_FLAC"; break;
            case 603: label = "TEST_CONVERT_AUDIO_M4A"; break;
            case 604: label = "TEST_CONVERT_AUDIO_WAV"; break;
            case 605: label = "TEST_CONVERT_AUDIO_WMA"; break;
            
            // split
            case 700: label = "Split"; break;
            
            // Unknown codes leave the number-based text from the start unchanged.
            default: break;
        }
        return label;
    }
    
}
