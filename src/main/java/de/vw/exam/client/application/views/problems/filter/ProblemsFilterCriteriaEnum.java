/*
 * Lists the four Problem fields a filter criterion can test, each with a numeric code and a
 * display label. The label is what ProblemsFilter persists and what getByName turns back into a
 * constant.
 */
package de.vw.exam.client.application.views.problems.filter;

public enum ProblemsFilterCriteriaEnum
{
	MESSAGE  (0, "Message"),
	OWNINGENTITY(1, "Owning entity"),
	AUTHOR (2, "Author"),
	DATE  (3, "Date");
	
	/**
	 * The two arrays are in the same order, so NAMES_ARRAY[i] is the label of VALUES_ARRAY[i];
	 * getByName depends on this.
	 */
	private static final String[] NAMES_ARRAY = new String[] {MESSAGE.name, OWNINGENTITY.name, AUTHOR.name, DATE.name};
	private static final ProblemsFilterCriteriaEnum [] VALUES_ARRAY =
			new ProblemsFilterCriteriaEnum [] {MESSAGE, OWNINGENTITY, AUTHOR, DATE};
			
	private final int value;
	private final String name;
	
	private ProblemsFilterCriteriaEnum(int value, String name)
	{
	    this.value     = value;
	    this.name      = name;
	}

	public int getValue()
	{
	    return value;
	}
	
	public String getName()
	{
	    return name;
	}
	
	/**
	 * Codes 0 to 3 map to the constants; any other value gives null.
	 */
	public static ProblemsFilterCriteriaEnum get(int value)
	{
		
	    switch (value)
	    {
	        case 0:     return MESSAGE;
	        case 1:     return OWNINGENTITY;
	        case 2:     return AUTHOR;
	        case 3:    	return DATE;
	        default:    return null;
	    }
	}
	
	/**
	 * Matches labels exactly and case-sensitively; null or an unknown label gives null.
	 */
	public static ProblemsFilterCriteriaEnum getByName(String name)
	{
		for (int i = 0; i < NAMES_ARRAY.length; i++)
		{
			if (NAMES_ARRAY[i].equals(name))
			{
				return VALUES_ARRAY[i];
			}
		}
		return null;
	}
	
	public static String[] getNames()
	{
		return NAMES_ARRAY;
	}
}
