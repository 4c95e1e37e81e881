/*
 * Template kinds a schedule entry can use, chosen in ScheduleEntry.parse from the JSON template
 * name.
 */
package sg.vallavio.views.schedule;

public enum TemplateType 
{
	Topic_of_day,
    Gallery,
    Chart
}
