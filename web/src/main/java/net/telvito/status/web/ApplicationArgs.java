/*
 * Command-line options for main; every option comes from AbstractApplicationArgs.
 */
package net.telvito.status.web;

import net.telvito.commons3.web.AbstractApplicationArgs;

final class ApplicationArgs extends AbstractApplicationArgs {

}
