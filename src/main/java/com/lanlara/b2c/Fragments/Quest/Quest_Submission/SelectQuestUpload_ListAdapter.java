package com.lanlara.b2c.Fragments.Quest.Quest_Submission;

/**
 * The questionnaire list of the submission screen. The screen keeps that list hidden and empty,
 * so it has no content here.
 */
public class SelectQuestUpload_ListAdapter
{
}
